/*
 * When run in a resumed activity, shows a maintenance notice dialog under the tag "maintenance". A
 * button that opens the service config's maintenance URL is added only when such a URL is set.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;

final class MaintenanceRunnable implements Runnable {
    final FlipboardActivity activity;
    final FlipboardManager app;

    MaintenanceRunnable(FlipboardActivity activity, FlipboardManager app) {
        this.activity = activity;
        this.app = app;
    }

    @Override
    public final void run() {
        if (this.activity.isResumed()) {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setTitle(StringIds.maintenanceTitle);
            dialog.setMessage(StringIds.maintenanceMessage);
            dialog.setNegativeButton(StringIds.dismissLabel);
            // getServiceConfig must not return null here.
            String url = this.app.getServiceConfig().maintenanceUrl;
            if (url != null) {
                dialog.setPositiveButton(StringIds.openLinkLabel);
                dialog.setListener(new OpenUrlAction(this, url));
            }

            // Resumed is checked again right before show, because showing a fragment after the
            // state is saved throws.
            if (this.activity.isResumed()) {
                dialog.show(this.activity.getSupportFragmentManager(), "maintenance");
            }

        }
    }
}
