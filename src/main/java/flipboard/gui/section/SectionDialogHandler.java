/*
 * Dialog callback for a section fragment whose only override dismisses the dialog when onDismiss
 * is called.
 */
package flipboard.gui.section;

import flipboard.gui.dialog.ActionCallback;

final class SectionDialogHandler extends ActionCallback {
    final SectionFragment2 owner;

    SectionDialogHandler(SectionFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(android.support.v4.app.DialogFragment dialog) {
        dialog.dismiss();
    }
}
