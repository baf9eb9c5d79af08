/*
 * Ends a sync's updating state. If the store reports the timestamp as stale, the store's updating
 * flag is cleared; otherwise the TOC view's flag is cleared, when the view exists.
 */
package flipboard.activities;

import flipboard.service.SectionStore;

final class TOCSyncTask implements Runnable {
    final TOCActivity activity;
    final SectionStore updater;
    final long timestamp;

    TOCSyncTask(final TOCActivity a, final SectionStore u, final long t) {
        activity = a;
        updater = u;
        timestamp = t;
    }

    @Override
    public final void run() {
        if (updater.isStale(timestamp)) {
            updater.setUpdating(false);
        } else if (activity.tocView != null) {
            activity.tocView.setUpdating(false);
        }
    }
}
