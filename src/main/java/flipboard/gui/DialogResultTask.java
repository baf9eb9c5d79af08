/*
 * Applies a dialog result to the section view. A result equal to Boolean.TRUE only resets the
 * flipper's flip, and only when no dialog is open or there are no pages. Any other result, null
 * included, dismisses and clears an open dialog.
 */
package flipboard.gui;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;

final class DialogResultTask implements Runnable {
    final Object result;
    final SectionView view;

    DialogResultTask(SectionView view, Object result) {
        this.view = view;
        this.result = result;
    }

    @Override
    public final void run() {
        if (Boolean.TRUE.equals(this.result)) {
            if (this.view.dialog == null || this.view.views.size() == 0) {
                this.view.flipper.resetFlip();
                return;
            }
            return;
        }
        if (this.view.dialog != null) {
            ((FlipboardActivity) this.view.getContext()).dismissDialogSafely((DialogInterface) this.view.dialog);
            SectionView.clearDialog(this.view);
        }
    }
}
