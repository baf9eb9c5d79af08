package flipboard.activities;

import flipboard.gui.dialog.ActionCallback;

/**
 * When the limited-access alert closes, opens the section and finishes, as the direct path does.
 */
final class ServiceLoginUpgradeDialogListener extends ActionCallback {
    final ServiceLoginUpgradeRunnable parent;

    ServiceLoginUpgradeDialogListener(ServiceLoginUpgradeRunnable serviceLoginUpgradeRunnable) {
        this.parent = serviceLoginUpgradeRunnable;
    }

    @Override
    public final void onDismiss(android.support.v4.app.DialogFragment dialog) {
        ServiceLoginSuccessCallback.openSectionAndFinish(this.parent.callback);
    }
}
