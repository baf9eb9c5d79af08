/*
 * Handles the two buttons of a relogin dialog for one service; both clear the manager's
 * relogin-shown mark, and the positive one also opens ServiceLoginActivity for that service.
 */
package flipboard.service;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.gui.dialog.ActionCallback;

/**
 * The relogin prompt: the user may sign in to the service again; either way the next relogin
 * prompt may be shown.
 */
final class ReloginDialogListener extends ActionCallback {
    final FlipboardManager manager;
    final String serviceId;
    final FlipboardActivity activity;

    ReloginDialogListener(FlipboardManager manager, String serviceId, FlipboardActivity activity) {
        this.manager = manager;
        this.serviceId = serviceId;
        this.activity = activity;
    }

    @Override
    public final void onPositiveButtonClicked(DialogFragment dialog) {
        // The mark is cleared before the login screen starts, so it is reset however the login
        // turns out.
        FlipboardManager.clearReloginShown(manager);
        Intent intent = new Intent(activity, ServiceLoginActivity.class);
        // The service id travels to the login screen as the "service" extra of the intent.
        intent.putExtra("service", serviceId);
        activity.startActivity(intent);
    }

    @Override
    public final void onNegativeButtonClicked(DialogFragment dialog) {
        FlipboardManager.clearReloginShown(manager);
    }
}
