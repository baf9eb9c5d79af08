/*
 * Dialog callback whose positive button opens the URL it was given through a VIEW intent, started
 * from the activity held by the notice runnable.
 */
package flipboard.activities;

import android.content.Intent;
import android.net.Uri;

import flipboard.gui.dialog.ActionCallback;

/**
 * Handler of the China notice: the positive button opens the China version's download link.
 */
final class ChinaLinkCallback extends ActionCallback {
	final StartupNoticeRunnable parent;
	final String url;

    ChinaLinkCallback(StartupNoticeRunnable startupNoticeRunnable, String url) {
        parent = startupNoticeRunnable;
        this.url = url;
    }

	@Override
	public final void onPositiveButtonClicked(android.support.v4.app.DialogFragment dialogFragment) {
        // The base class handles the button first; only then is the link opened.
        super.onPositiveButtonClicked(dialogFragment);
        // Uri.parse does not check the URL, so whatever string was passed in becomes the intent's
        // data.
        parent.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }
}
