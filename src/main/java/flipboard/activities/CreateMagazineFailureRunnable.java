/*
 * Main-thread step for a failed magazine creation: it dismisses the "creating_magazine" dialog if
 * the activity is resumed, shows the create-failed toast and then finishes the activity. The toast
 * and the finish run even when the activity is paused; only the dismissal depends on the resumed
 * state.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.app.StringIds;

final class CreateMagazineFailureRunnable implements Runnable {
    final FlipboardActivity activity;
    final CreateMagazineRequestListener listener;

    CreateMagazineFailureRunnable(CreateMagazineRequestListener createMagazineRequestListener, FlipboardActivity activity) {
        this.listener = createMagazineRequestListener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.resumed) {
            DialogFragment dialogFragment = (DialogFragment) this.listener.fragment.getFragmentManager().findFragmentByTag("creating_magazine");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        }
        this.activity.getToaster().showError(this.activity.getResources().getString(StringIds.magazineCreateFailed));
        this.activity.finish();
    }
}
