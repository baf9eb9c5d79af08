/*
 * Help-button handler of the build-failure dialog; it passes the stored URL through the manager's
 * getSessionKey and opens the result with an ACTION_VIEW intent from the first-run activity.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class TocFailedClickListener implements DialogInterface.OnClickListener {
	final TocFailedRunnable parent;
	final String url;

    TocFailedClickListener(TocFailedRunnable tocfailedrunnable, String url) {
        parent = tocfailedrunnable;
        this.url = url;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        parent.observer.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(parent.observer.activity.flipboardManager.getSessionKey(url))));
    }
}
