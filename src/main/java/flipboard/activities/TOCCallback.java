/*
 * Sync observer for TOCActivity. It casts the notified data to SyncStatus and passes it, with the
 * activity, to the static TOCActivity.handleSyncStatus.
 */
package flipboard.activities;

import flipboard.service.SyncStatus;
import flipboard.util.Observer;

final class TOCCallback implements Observer {
    final TOCActivity activity;

    TOCCallback(final TOCActivity a) {
        activity = a;
    }

    @Override
    public final void onChange(final Object osh, final Object dat, final Object arg) {
        SyncStatus status = (SyncStatus) dat;
        TOCActivity.handleSyncStatus(activity, status);
    }
}
