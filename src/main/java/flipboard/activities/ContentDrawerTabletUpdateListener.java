/*
 * Observer that the adapter's constructor registers on the manager's notifier. It handles two
 * service events and ignores all others. On top-level invalidation it posts a task that replaces
 * the adapter's items with the event data. On a Flipboard account update it posts a plain redraw.
 */
package flipboard.activities;

import flipboard.service.ServiceEvent;
import flipboard.util.Observer;

import java.util.List;

final class ContentDrawerTabletUpdateListener implements Observer {
    final ContentDrawerTabletAdapter adapter;
    final ContentDrawerTabletActivity activity;

    ContentDrawerTabletUpdateListener(ContentDrawerTabletAdapter contentDrawerTabletAdapter, ContentDrawerTabletActivity contentDrawerTabletActivity) {
        this.adapter = contentDrawerTabletAdapter;
        this.activity = contentDrawerTabletActivity;
    }

    @Override
    public final void onChange(Object source, Object event, Object data) {
        ServiceEvent serviceEvent = (ServiceEvent) event;
        if (serviceEvent == ServiceEvent.TOPLEVEL_INVALIDATED) {
            // The list is replaced and redrawn on the main thread because this callback may
            // arrive on another thread.
            this.adapter.activity.flipboardManager.runOnMainThread(new ContentDrawerTabletAdapterRefreshTask(this, (List) data));
        } else if (serviceEvent == ServiceEvent.FLIPBOARD_ACCOUNT_UPDATED) {
            // A redraw is enough here, because getView reads the account's display or screen name
            // each time it draws a header.
            this.adapter.activity.flipboardManager.runOnMainThread(new ContentDrawerTabletNotifyTask(this));
        }
    }
}
