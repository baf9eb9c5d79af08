/*
 * Handles the positive button of the Flipboard sign-out dialog. It dismisses the dialog, submits a
 * "logout" usage event, and calls the activity's onSignOut. It then restarts the app's first-run
 * flow.
 */
package flipboard.gui;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;

final class LogoutDialogListener extends ActionCallback {
    LogoutDialogListener(ActionClickListener clickListener, ContentDrawerActivity contentDrawerActivity) {
        super();
        outer = clickListener;
        activity = contentDrawerActivity;
    }

    @Override
    public final void onPositiveButtonClicked(android.support.v4.app.DialogFragment confirmDialog) {
        confirmDialog.dismiss();
        UsageEvent.submit("logout", null, 0L, "flipboard", null, null, null);
        activity.onSignOut();
        // The restart uses the drawer view's context, cast to FlipboardActivity, taken through the
        // click listener that built the dialog.
        FlipboardManager.instance.restartForFirstRun((FlipboardActivity) outer.drawerView.getContext());
    }

    final ActionClickListener outer;
    final ContentDrawerActivity activity;
}
