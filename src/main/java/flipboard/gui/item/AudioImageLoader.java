/*
 * Receives the loaded artwork for an audio item view and hands any non-null image to a main-thread
 * task. That task sets the background image, using the fallback view's drawable when no bitmap is
 * available.
 */
package flipboard.gui.item;

import flipboard.gui.FLImageView;
import flipboard.gui.ImageListener;
import flipboard.io.CachedImage;
import flipboard.io.ImageError;

final class AudioImageLoader implements ImageListener {
	    final AudioItemView view;
	    final FLImageView imageView;
	    final FLImageView fallbackView;

	    AudioImageLoader(AudioItemView v, FLImageView i, FLImageView fb) {
	        view = v;
	        imageView = i;
	        fallbackView = fb;
	    }
	
	    @Override
	    public final void onImageLoaded(CachedImage img) {
	        if (img != null) {
		        view.flipboardManager.runOnMainThread(new SetImageRunnable(this, img));
	        }
	    }
	
	    @Override
	    public final void onImageError(ImageError error) {
	    }
	}
