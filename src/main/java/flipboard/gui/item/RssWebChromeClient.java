/*
 * Routes the web view's full-screen custom-view requests into a VideoFragment dialog stored on the
 * owner, and tears that dialog down when the view is hidden.
 */
package flipboard.gui.item;

import android.view.View;
import android.webkit.WebChromeClient;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLWebChromeClient;
import flipboard.gui.dialog.VideoFragment;

final class RssWebChromeClient extends FLWebChromeClient {
	private final RssDetailView owner;

	RssWebChromeClient(RssDetailView context) {
		this.owner = context;
	}

	@Override
	public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback called) {
		FlipboardActivity activity = (FlipboardActivity) owner.getContext();
		// Nothing is shown unless the hosting activity is resumed, so a request arriving while
		// paused is dropped.
		if (activity != null && activity.isResumed()) {
			// Created once and reused; its dismiss listener routes back to onHideCustomView.
			if (owner.videoFragment == null) {
				owner.videoFragment = new VideoFragment();
				owner.videoFragment.setListener(new VideoDismissListener(this));
			}
			owner.videoFragment.setCustomView(view, called);
			owner.videoFragment.show(activity.getSupportFragmentManager(), "video_fragment");
		}
	}

	@Override
	public final void onHideCustomView() {
		if (owner.videoFragment != null) {
			// The custom view is released before dismissing; the fragment stays on the owner for
			// reuse.
			owner.videoFragment.releaseCustomView();
			owner.videoFragment.dismiss();
		}
	}
}
