/*
 * Hides the owner's loading indicator, with a fade-out only while the owner is visible in the
 * pager.
 */
package flipboard.gui.item;

import android.view.View;
import android.view.animation.AnimationUtils;

final class HideLoadingRunnable implements Runnable {
	private final RssDetailView owner;

	HideLoadingRunnable(RssDetailView rssDetailView) {
		this.owner = rssDetailView;
	}

	@Override
	public final void run() {
		if (this.owner.isVisibleInPager()) {
			this.owner.loadingIndicator.startAnimation(AnimationUtils.loadAnimation(this.owner.getContext(), android.R.anim.fade_out));
		}
		// Runs either way, so an off-screen view hides it without animation.
		this.owner.loadingIndicator.setVisibility(View.GONE);
	}
}
