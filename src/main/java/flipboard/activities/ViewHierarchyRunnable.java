/*
 * Like ScreenshotRunnable, but always passes true instead of the resumed flag to
 * AndroidUtil.updateViewState for the content view.
 */
package flipboard.activities;

import flipboard.util.AndroidUtil;

final class ViewHierarchyRunnable implements Runnable {
	final FlipboardActivity activity;

	ViewHierarchyRunnable(FlipboardActivity flipboardactivity) {
        activity = flipboardactivity;
    }

	@Override
	public final void run() {
        AndroidUtil.updateViewState(activity.getContentView(), true);
    }
}
