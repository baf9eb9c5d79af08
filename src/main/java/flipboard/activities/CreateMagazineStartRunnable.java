/*
 * Main-thread step run first on a successful magazine creation: it dismisses the
 * "creating_magazine" progress dialog only when the fragment still has an activity and that
 * activity is resumed; otherwise the dialog is left in place.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

final class CreateMagazineStartRunnable implements Runnable {
    final CreateMagazineRequestListener listener;

    CreateMagazineStartRunnable(CreateMagazineRequestListener createMagazineRequestListener) {
        this.listener = createMagazineRequestListener;
    }

    @Override
    public final void run() {
        FlipboardActivity activity = (FlipboardActivity) this.listener.fragment.getActivity();
        if (activity != null && activity.resumed) {
            DialogFragment dialogFragment = (DialogFragment) this.listener.fragment.getFragmentManager().findFragmentByTag("creating_magazine");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        }
    }
}
