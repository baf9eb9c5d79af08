/*
 * Posted to the main thread by DetailSectionUpdateListener once a section load finds the wanted
 * item. It opens that item in a way chosen by its type, then finishes the current activity without
 * a transition animation.
 */
package flipboard.activities;

import flipboard.util.SocialHelper;

final class DetailOpenRunnable implements Runnable {
    final DetailSectionUpdateListener listener;

    DetailOpenRunnable(DetailSectionUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        DetailActivity.access$1900(listener.activity);

        if (listener.activity.item.type.equals("status")) {
            listener.activity.launchSocialCard(listener.activity.item, listener.activity.section, listener.activity.originSection, listener.activity.contentDiscoveryBundle);
        } else if (listener.activity.item.type.equals("album")) {
            SocialHelper.openItemDetail(listener.activity.item, listener.activity, listener.activity.contentDiscoveryBundle);
        } else {
            // Any other type starts the activity again with its own intent, and the current copy
            // finishes below.
            listener.activity.startActivity(listener.activity.getIntent());
        }

        // Skip the transition animation.
        listener.activity.overridePendingTransition(0, 0);
        listener.activity.finish();
    }
}
