/*
 * Main-thread step posted when a magazine edit is cancelled; it dismisses the dialog tagged
 * "editing_magazine" only while the activity is resumed, so no dismissal is attempted while the
 * activity is paused and its fragment state may already be saved.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

final class CreateMagazineCancelRunnable implements Runnable {
    final FlipboardActivity activity;
    final CreateMagazineListener listener;

    CreateMagazineCancelRunnable(CreateMagazineListener createMagazineListener, FlipboardActivity activity) {
        this.listener = createMagazineListener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.resumed) {
            DialogFragment dialogFragment = (DialogFragment) this.listener.fragment.getFragmentManager().findFragmentByTag("editing_magazine");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        }
    }
}
