/*
 * Opens the item found by a finished tablet section load. An album goes to the item detail screen
 * and this activity finishes; for any other type, one activity accessor builds a view, which a
 * second accessor receives along with the item.
 */
package flipboard.activities;

import android.view.View;

import flipboard.util.SocialHelper;

final class TabletOpenRunnable implements Runnable {
    final TabletSectionUpdateListener listener;

    TabletOpenRunnable(TabletSectionUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.activity.item.type.equals("album")) {
            SocialHelper.openItemDetail(listener.activity.item, listener.activity, listener.activity.contentDiscoveryBundle);
            listener.activity.finish();
        } else {
            View view = DetailTabletActivity.access$2000(listener.activity, listener.activity.item);
            DetailTabletActivity.access$2100(listener.activity, view, listener.activity.item);
        }
    }
}
