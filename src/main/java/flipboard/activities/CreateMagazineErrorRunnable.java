/*
 * Main-thread step for a failed magazine update: it dismisses the "editing_magazine" dialog when
 * the activity is resumed and always shows the update-failed toast. Unlike the create-failure
 * step, it does not finish the activity, so the edit screen stays open.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.app.StringIds;

final class CreateMagazineErrorRunnable implements Runnable {
    final FlipboardActivity activity;
    final CreateMagazineListener listener;

    CreateMagazineErrorRunnable(CreateMagazineListener createMagazineListener, FlipboardActivity activity) {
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
        this.activity.getToaster().showError(this.activity.getResources().getString(StringIds.magazineUpdateFailed));
    }
}
