/*
 * Sign-out confirmation listener. On the negative button, which carries the sign-out label, it
 * dismisses the dialog and restarts the app into its first-run flow.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;
import flipboard.service.FlipboardManager;

final class SignOutDialogListener extends ActionCallback {
    final SignOutClickListener parent;

    SignOutDialogListener(SignOutClickListener signOutClickListener) {
        super();
        parent = signOutClickListener;
    }

    @Override
    public final void onNegativeButtonClicked(DialogFragment dVar) {
        dVar.dismiss();
        // The anchor view's context is cast to FlipboardActivity; a view in any other context
        // would throw here.
        FlipboardManager.instance.restartForFirstRun((FlipboardActivity) parent.anchor.getContext());
    }
}
