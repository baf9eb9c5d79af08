/*
 * When run, dismisses the dialog fragment stored under the tag, but only if the activity is
 * resumed and such a fragment exists.
 */
package flipboard.service;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;

final class DismissDialogRunnable implements Runnable {
    final FlipboardActivity activity;
    final String tag;


    DismissDialogRunnable(FlipboardActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public final void run() {
        // A resumed activity has not saved its state, and dismissing a fragment after the state is
        // saved throws.
        if (this.activity.isResumed()) {
            DialogFragment dialog = (DialogFragment) this.activity.getSupportFragmentManager().findFragmentByTag(this.tag);
            if (dialog != null) {
                dialog.dismiss();
            }

        }
    }
}
