/*
 * On cancel, dismisses the dialog through the hosting FlipboardActivity, drops the view's dialog
 * reference with clearDialog, and only then calls onDialogClosed. The view's context must be a
 * FlipboardActivity.
 */
package flipboard.gui;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SectionView view;

    DialogCancelListener(SectionView view) {
        this.view = view;
    }

    @Override
    public final void onCancel(DialogInterface _dialog) {
        ((FlipboardActivity) this.view.getContext()).dismissDialogSafely(_dialog);
        SectionView.clearDialog(this.view);
        this.view.onDialogClosed();
    }
}
