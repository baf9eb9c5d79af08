/*
 * Shows a confirmation dialog for the drawer's feed service when its view is tapped, and does
 * nothing while FlipboardManager reports a sync in progress. The signedIn flag picks the dialog.
 * When true, the dialog uses the signed-in texts and an AccountDialogListener. When false, it is a
 * sign-out prompt titled with the service name. For the "flipboard" feed it uses the fixed
 * Flipboard message and a LogoutDialogListener; for any other feed, a formatted message and a
 * ServiceLogoutListener. Each listener gets this object and the activity, and reads drawerView
 * back through it.
 */
package flipboard.gui;

import android.view.View;

import flipboard.activities.ContentDrawerActivity;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.model.ConfigService;
import flipboard.service.FlipboardManager;
import flipboard.util.StringUtil;

final class ActionClickListener implements View.OnClickListener {
    ActionClickListener(ContentDrawerView drawerView, boolean flag) {
        this.drawerView = drawerView;
        signedIn = flag;
    }

    @Override
    public final void onClick(View v) {
        if (!FlipboardManager.instance.isSyncing()) {
            ConfigService service = FlipboardManager.instance.getOrCreateService(drawerView.feedId);
            String serviceName = service.getName();
            // The drawer view's context must be a ContentDrawerActivity, because the dialog is
            // shown with that activity's support fragment manager.
            ContentDrawerActivity activityContext = (ContentDrawerActivity) drawerView.getContext();
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setNegativeButton(StringIds.dialog_negative);
            if (signedIn) {
                confirmDialog.setTitle(activityContext.getString(StringIds.signed_in_title));
                confirmDialog.setMessage(activityContext.getString(StringIds.signed_in_message));
                confirmDialog.setPositiveButton(StringIds.signed_in_positive);
                confirmDialog.setListener(new AccountDialogListener(this, activityContext));
            } else {
                confirmDialog.setTitle(StringUtil.format(activityContext.getString(StringIds.sign_out_title_format), serviceName));
                confirmDialog.setPositiveButton(StringIds.sign_out_positive);
                // The null check comes first, so a drawer with no feed id falls through to the
                // per-service sign-out branch instead of throwing.
                if (drawerView.feedId != null && drawerView.feedId.equals("flipboard")) {
                    confirmDialog.setMessage(StringIds.flipboard_sign_out_message);
                    confirmDialog.setListener(new LogoutDialogListener(this, activityContext));
                } else {
                    confirmDialog.setMessage(StringUtil.format(activityContext.getString(StringIds.sign_out_message_format), serviceName));
                    confirmDialog.setListener(new ServiceLogoutListener(this, activityContext));
                }
            }
            // The same "sign_out" fragment tag is used in all three cases, including the signed-in
            // dialog.
            confirmDialog.show(activityContext.getSupportFragmentManager(), "sign_out");
        }
    }

    final ContentDrawerView drawerView;
    final boolean signedIn;
}
