/*
 * Observer of service events for the phone drawer activity. Section invalidation updates the
 * section list, a reset clears the notifier, and top-level invalidation drops every flipper page
 * but the first before setting the sections. All view work is posted to the main thread.
 */
package flipboard.activities;

import flipboard.service.ServiceLogin;
import flipboard.service.ServiceEvent;
import flipboard.util.AppLog;
import flipboard.util.Observer;

final class InvalidateListener implements Observer {
    final ContentDrawerPhoneActivity activity;
    @Override
    public final void onChange(Object sender, Object event, Object data) {
        ServiceEvent message = (ServiceEvent) event;
        switch (message) {
            case SECTIONS_INVALIDATED:
                // The update happens only when the flipper already has a page and the event
                // carries data; otherwise the event is ignored.
                if (activity.contentFlipper.getChildCount() > 0 && data != null) {
                    activity.flipboardManager.runOnMainThread(new SetListTask(this, data));
                    return;
                }
                return;
            case SECTIONS_RESET:
                activity.flipboardManager.getNotifier().reset();
                return;
            case TOPLEVEL_INVALIDATED:
                activity.flipboardManager.runOnMainThread(new ReplaceViewsTask(this, data));
                return;
            case FLIPBOARD_ACCOUNT_LOGGED_IN: {
                AppLog log = ServiceLogin.log;
                return;
            }
            default:
                return;
        }
    }

    InvalidateListener(ContentDrawerPhoneActivity contentDrawerPhoneActivity) {
        activity = contentDrawerPhoneActivity;
    }
}
