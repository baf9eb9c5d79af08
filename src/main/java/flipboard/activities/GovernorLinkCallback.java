/*
 * Neutral-button handler of the alert notice; after the base handling it passes the stored link
 * through the manager's getSessionKey and opens the result with an ACTION_VIEW intent from the
 * first-run activity.
 */
package flipboard.activities;

import android.content.Intent;
import android.net.Uri;

import flipboard.gui.dialog.ActionCallback;

final class GovernorLinkCallback extends ActionCallback {
	final GovernorNoticeRunnable parent;
	final String url;

    GovernorLinkCallback(GovernorNoticeRunnable governornoticerunnable, String url) {
        parent = governornoticerunnable;
        this.url = url;
    }

	@Override
	public final void onNeutralButtonClicked(android.support.v4.app.DialogFragment dialogFragment) {
        super.onNeutralButtonClicked(dialogFragment);
        parent.observer.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(parent.observer.activity.flipboardManager.getSessionKey(url))));
    }
}
