/*
 * Handles the Exit button of the config error dialog built by ConfigErrorRunnable. It sends the
 * quit broadcast through FlipboardManager and then finishes the config loading activity.
 */
package flipboard.activities;

import flipboard.gui.dialog.ActionCallback;

final class ConfigErrorDialogListener extends ActionCallback {
    final ConfigErrorRunnable parent;

    ConfigErrorDialogListener(ConfigErrorRunnable configerrorrunnable) {
        parent = configerrorrunnable;
    }

    @Override
    public final void onPositiveButtonClicked(android.support.v4.app.DialogFragment dialog) {
        parent.activity.flipboardManager.sendQuitBroadcast();
        parent.activity.finish();
    }

}
