/*
 * When the ad image has loaded, posts a main-thread task that makes the ad's label visible. A load
 * error leaves the label as it was.
 */
package flipboard.gui.item;

import flipboard.gui.ImageListener;
import flipboard.io.CachedImage;
import flipboard.io.ImageError;
import flipboard.service.FlipboardManager;

final class AdImageListener implements ImageListener {
	    final AdItemView3 adItem;

	    AdImageListener(AdItemView3 a) {
	        this.adItem = a;
	    }

	    @Override
	    public final void onImageLoaded(CachedImage img) {
	        FlipboardManager.instance.runOnMainThread(new ShowAdLabelRunnable(this));
	    }

	    @Override
	    public final void onImageError(ImageError error) {
	    }
	}
