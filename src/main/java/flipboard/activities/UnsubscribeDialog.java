/*
 * Confirmation callback that logs the user out of a service when the positive button is pressed.
 * The base class handling runs first.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;
import flipboard.service.FlipboardManager;

final class UnsubscribeDialog extends ActionCallback {
    final ContentDrawerActivity activity;
    final String sectionId;

    UnsubscribeDialog(ContentDrawerActivity contentDrawerActivity, String sectionId) {
        super();
        activity = contentDrawerActivity;
        this.sectionId = sectionId;
    }

    @Override
    public final void onPositiveButtonClicked(DialogFragment dVar) {
        super.onPositiveButtonClicked(dVar);
        // The stored sectionId is passed as the id of the service to log out.
        FlipboardManager.instance.logoutService(sectionId);
    }
}
