package flipboard.activities;

import android.content.DialogInterface;

/**
 * Cancelling the first-run loading dialog cancels the running table-of-contents build through the
 * activity's observer; if there is no observer, the cancel is only logged.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final FirstRunActivity activity;

    DialogCancelListener(FirstRunActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.observer != null) {
            activity.observer.cancel();
            return;
        } else {
            FlipboardActivity.activityLog.error("updateObserver is null when cancelling dialog, should never happen");
            return;
        }
    }
}
