/*
 * Dialog callback that, after the base handling of the positive button, calls
 * scheduleDelayedAction(300) on the first-run activity.
 */
package flipboard.activities;

import flipboard.gui.dialog.ActionCallback;

final class FirstRunDialogCallback extends ActionCallback {
    final FirstRunActivity activity;

    FirstRunDialogCallback(FirstRunActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositiveButtonClicked(android.support.v4.app.DialogFragment dialogFragment) {
        super.onPositiveButtonClicked(dialogFragment);
        activity.scheduleDelayedAction(300);
    }
}
