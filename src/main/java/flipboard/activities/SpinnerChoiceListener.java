/*
 * Applies a choice from a dialog list to a CreateMagazineFragment.FLSpinner: the clicked index
 * becomes the spinner's selection, and then the dialog is dismissed.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class SpinnerChoiceListener implements DialogInterface.OnClickListener {
    final CreateMagazineFragment.FLSpinner spinner;

    SpinnerChoiceListener(CreateMagazineFragment.FLSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        spinner.setSelection(which);
        dialog.dismiss();
    }
}
