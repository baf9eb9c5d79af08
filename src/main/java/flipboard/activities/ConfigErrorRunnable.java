/*
 * Builds a confirm dialog whose message is the given code, with a config-error title and a single
 * Exit button handled by ConfigErrorDialogListener.
 */
package flipboard.activities;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;

final class ConfigErrorRunnable implements Runnable {
    final InitialConfigLoadActivity activity;
    final int code;

    ConfigErrorRunnable(InitialConfigLoadActivity initialconfigloadactivity, int code) {
        activity = initialconfigloadactivity;
        this.code = code;
    }

    public final void run() {
        ConfirmDialog confirmdialog = new ConfirmDialog();
        confirmdialog.setMessage(code);
        confirmdialog.setTitle(StringIds.config_error_title);
        confirmdialog.setPositiveButton(StringIds.exit);
        confirmdialog.setListener(new ConfigErrorDialogListener(this));
        // The dialog is shown only while the activity is active; otherwise it is built and
        // dropped, and nothing appears.
        if (activity.active) {
            confirmdialog.show(activity.getSupportFragmentManager(), "missing_config");
        }
    }

}
