package flipboard.gui.item;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Fades the loading indicator out and hides it once the fade has finished.
 */
final class HideLoadingRunnable2 implements Runnable {
	    final WebDetailView detail;

	    HideLoadingRunnable2(WebDetailView d) {
	        detail = d;
	    }

	    @Override
	    public final void run() {
	        // When the view is not visible in the pager the indicator is hidden at once,
	        // without a fade.
	        if (detail.isVisibleInPager()) {
		        Animation fadeOut = AnimationUtils.loadAnimation(detail.getContext(), android.R.anim.fade_out);
		        detail.loadingIndicator.startAnimation(fadeOut);
		        // The delay equals the fade duration, so the view is hidden just as the fade ends.
		        detail.service.postDelayedToMain((int) fadeOut.getDuration(), new HideLoadingIndicatorRunnable(this));
	        } else {
		        new HideLoadingIndicatorRunnable(this).run();
	        }
	    }
	}
