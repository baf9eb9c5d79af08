/*
 * Main-thread handler for a successful magazine edit. When the activity is resumed it dismisses
 * the "editing_magazine" dialog; with any attached activity it shows a success toast and sets the
 * fragment's result intent to the edited magazine's string form under "edit_magazine_object". It
 * then copies the edited magazine into the section and the user session, which happens even with
 * no activity attached, and finishes the activity if there is one.
 */
package flipboard.activities;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.app.StringIds;

final class CreateMagazineSuccessRunnable implements Runnable {
    final CreateMagazineListener listener;

    CreateMagazineSuccessRunnable(CreateMagazineListener createMagazineListener) {
        this.listener = createMagazineListener;
    }

    @Override
    public final void run() {
        FlipboardActivity activity = (FlipboardActivity) this.listener.fragment.getActivity();
        if (activity != null && activity.resumed) {
            DialogFragment dialogFragment = (DialogFragment) this.listener.fragment.getFragmentManager().findFragmentByTag("editing_magazine");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        }
        if (activity != null) {
            activity.getToaster().showSuccess(activity.getResources().getString(StringIds.magazineUpdated));
            Intent intent = new Intent();
            intent.putExtra("edit_magazine_object", this.listener.fragment.editingMagazine.toString());
            this.listener.fragment.setResultIntent(intent);
        }
        this.listener.fragment.editingSection.updateFromMagazine(this.listener.fragment.editingMagazine);
        this.listener.fragment.service.getUserSession().updateMagazine(this.listener.fragment.editingMagazine);
        // The activity is finished whenever it is still attached, even when the dialog was left open
        // because the activity was not resumed.
        if (activity != null) {
            activity.finish();
        }
    }
}
