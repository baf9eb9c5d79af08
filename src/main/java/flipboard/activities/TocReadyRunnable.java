/*
 * Completes a successful first-run build. It marks first launch done, logs the build duration,
 * opens TOCActivity, calls notifyTocCreated, then finishes the first-run activity and removes its
 * loading dialog.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.SystemClock;

import flipboard.app.FlipboardApplication;
import flipboard.io.UsageEvent;

final class TocReadyRunnable implements Runnable {
	final BuildTocObserver observer;

	TocReadyRunnable(BuildTocObserver buildtocobserver) {
        observer = buildtocobserver;
    }

	@Override
	public final void run() {
        observer.activity.flipboardManager.markFirstLaunchDone();
        UsageEvent.logDuration("BuildTOCSucceeded", SystemClock.elapsedRealtime() - observer.activity.startTime);
        Intent intent = new Intent(observer.activity, TOCActivity.class);
        // In TV mode the extra asks TOCActivity to open at page 1.
        if (FlipboardApplication.instance.isTvMode())
            intent.putExtra("page", 1);
        observer.activity.startActivity(intent);
        observer.activity.flipboardManager.notifyTocCreated();
        observer.activity.finish();
        observer.activity.removeDialog(FirstRunActivity.LOADING_DIALOG);
    }
}
