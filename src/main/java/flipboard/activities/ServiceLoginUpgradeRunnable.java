package flipboard.activities;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;

final class ServiceLoginUpgradeRunnable implements Runnable {
    final ServiceLoginSuccessCallback callback;
    final Section session;
    final FlipboardManager upgrader;

    ServiceLoginUpgradeRunnable(ServiceLoginSuccessCallback serviceLoginSuccessCallback, Section section, FlipboardManager flipboardManager) {
        this.callback = serviceLoginSuccessCallback;
        this.session = section;
        this.upgrader = flipboardManager;
    }

    @Override
    public final void run() {
        // Nothing happens if the login activity is not resumed.
        if (this.callback.activity.resumed) {
            if (this.session != null) {
                this.callback.activity.section = this.session;
                // A false return continues the flow straight away. On true, opening and finishing
                // are left to the listener's onDismiss.
                if (!this.upgrader.showLimitedAccessAlert(this.callback.activity, this.callback.activity.serviceId, false, new ServiceLoginUpgradeDialogListener(this))) {
                    ServiceLoginSuccessCallback.openSectionAndFinish(this.callback);
                }
                return;
            }
            // With no section there is nothing to open, so the login screen simply closes.
            this.callback.activity.finish();
        }
    }
}
