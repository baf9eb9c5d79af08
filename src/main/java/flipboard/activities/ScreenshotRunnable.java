/*
 * Passes the activity's content view and its current resumed flag to AndroidUtil.updateViewState.
 */
package flipboard.activities;

import flipboard.util.AndroidUtil;

final class ScreenshotRunnable implements Runnable {
	final FlipboardActivity activity;
	
	ScreenshotRunnable(FlipboardActivity flipboardactivity) {
        activity = flipboardactivity;
    }

	@Override
	public final void run() {
        AndroidUtil.updateViewState(activity.getContentView(), activity.resumed);
    }
}
