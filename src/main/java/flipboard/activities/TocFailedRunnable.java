/*
 * Shows the build-failure dialog on the first-run activity and logs how long the build ran before
 * it failed.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.os.SystemClock;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ThemedDialogBuilder;
import flipboard.io.UsageEvent;

final class TocFailedRunnable implements Runnable {
	final BuildTocObserver observer;

	TocFailedRunnable(BuildTocObserver buildtocobserver) {
        observer = buildtocobserver;
    }

	@Override
	public final void run() {
        AlertDialog.Builder builder = (new ThemedDialogBuilder(observer.activity)).setTitle(StringIds.errorTitle).setTitle(StringIds.errorTitle).setMessage(StringIds.buildTocErrorMessage).setPositiveButton(StringIds.okButton, null);
        // A help button is added only when the config has a help URL.
        String url = observer.activity.flipboardManager.getServiceConfig().helpUrl;
        if (url != null)
            builder.setNeutralButton(StringIds.helpButton, new TocFailedClickListener(this, url));
        observer.activity.showDialogSafely(builder);
        // Measured from activity.startTime on the elapsed-time clock, the same way as the cancel
        // and success durations.
        UsageEvent.logDuration("BuildTOCFailed", SystemClock.elapsedRealtime() - observer.activity.startTime);
    }
}
