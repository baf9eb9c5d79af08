package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.activities.ContentDrawerActivity;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;

/**
 * "Sign out" in the sign-out prompt of a drawer service other than the app's own account: signs
 * out of that service only.
 */
final class ServiceLogoutListener extends flipboard.gui.dialog.ActionCallback {
    final ActionClickListener outer;
    final ContentDrawerActivity activity;

    ServiceLogoutListener(ActionClickListener clickListener, ContentDrawerActivity activity) {
        this.outer = clickListener;
        this.activity = activity;
    }

    @Override
    public final void onPositiveButtonClicked(DialogFragment dialog) {
        // The drawer page's feed id names the service to sign out of.
        String serviceId = outer.drawerView.feedId;
        // The event is sent before signing out and carries the service id.
        UsageEvent.submit("logout", null, 0L, serviceId, null, null, null);
        FlipboardManager.instance.logoutService(serviceId);
    }
}
