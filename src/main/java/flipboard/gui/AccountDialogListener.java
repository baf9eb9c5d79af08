/*
 * Handles the confirm button of a dialog raised from a drawer page: it looks up the account for
 * the page's service and opens that service's settings screen.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.SettingsActivity;
import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

/**
 * "Manage" in the signed-in prompt of a drawer service: opens that service's settings.
 */
final class AccountDialogListener extends flipboard.gui.dialog.ActionCallback {
    final ActionClickListener outer;
    final ContentDrawerActivity activity;

    AccountDialogListener(ActionClickListener clickListener, ContentDrawerActivity activity) {
        this.outer = clickListener;
        this.activity = activity;
    }

    @Override
    public final void onPositiveButtonClicked(DialogFragment dialog) {
        // The service id is read when the button is tapped, so it follows the page's current
        // feedId.
        String serviceId = outer.drawerView.feedId;
        Account account = FlipboardManager.instance.getUserSession().getAccount(serviceId);
        // If there is no account, for example after a sign-out, the tap does nothing.
        if (account != null) {
            ConfigService service = FlipboardManager.instance.getOrCreateService(serviceId);
            SettingsActivity.openServiceSettings(activity, service.getName(), serviceId, account);
        }
    }
}
