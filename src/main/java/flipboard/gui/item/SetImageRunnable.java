/*
 * Main-thread step that fills an audio view's background image from a loaded bitmap or from the
 * fallback drawable.
 */
package flipboard.gui.item;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import flipboard.io.CachedImage;

final class SetImageRunnable implements Runnable {
	    final AudioImageLoader loader;
	    final CachedImage img;

	    SetImageRunnable(AudioImageLoader l, CachedImage img2) {
	        loader = l;
	        img = img2;
	    }
	
	    @Override
	    public final void run() {
	        // Only a view that is still gone is filled. Because it is made visible here, later
	        // deliveries are ignored. With neither a bitmap nor a fallback drawable, the view
	        // stays gone.
	        if (loader.imageView.getVisibility() == View.GONE) {
		        Bitmap bitmap = null;
		        if (img != null) {
			        bitmap = img.getBitmap();
		        }
		        if (bitmap != null) {
			        loader.imageView.setVisibility(View.VISIBLE);
			        loader.imageView.setBitmap(AudioItemView.createBackgroundImage(bitmap));
		        } else {
			        Drawable dummyImage = loader.fallbackView.getImageDrawable();
			        if (dummyImage != null) {
				        loader.imageView.setVisibility(View.VISIBLE);
				        loader.imageView.setBitmap(AudioItemView.createBackgroundImage(AudioItemView.drawableToBitmap(dummyImage)));
			        }
		        }
	        }
	    }
	}
