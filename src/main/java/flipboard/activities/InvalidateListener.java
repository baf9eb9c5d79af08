package flipboard.activities;

import flipboard.service.UserAccounts;
import flipboard.service.UserStateMessage;
import flipboard.util.Log;
import flipboard.util.Observer;

/**
 * Reacts to user-state changes by rebuilding or updating the drawer sections.
 */
final class InvalidateListener implements Observer {
    final ContentDrawerPhoneActivity activity;
    @Override
    public final void onChange(Object obj, Object obj2, Object obj3) {
        UserStateMessage message = (UserStateMessage) obj2;
        switch (message) {
            case SECTIONS_INVALIDATED:
                // Sections are only updated when a drawer page exists and new data came with the
                // change.
                if (activity.drawerFlipper.getChildCount() > 0 && obj3 != null) {
                    activity.flipboardManager.runOnMainThread(new SetListTask(this, obj3));
                    return;
                }
                return;
            case SECTIONS_RESET:
                // Resets notifications straight away, without the main thread.
                activity.flipboardManager.getNotifier().reset();
                return;
            case TOPLEVEL_INVALIDATED:
                // A top-level change rebuilds all drawer pages, even when the data is null.
                activity.flipboardManager.runOnMainThread(new ReplaceViewsTask(this, obj3));
                return;
            case FLIPBOARD_ACCOUNT_LOGGED_IN: {
                Log log = UserAccounts.LOG;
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
