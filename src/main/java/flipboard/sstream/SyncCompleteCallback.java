/*
 * Observer that waits for a sync result and, on success only, asks the broadcast receiver to load
 * the given stream from the same SectionStore.
 */
package flipboard.sstream;

import flipboard.service.SectionStore;
import flipboard.service.SyncStatus;
import flipboard.util.Observer;

final class SyncCompleteCallback implements Observer {
    final SstreamBroadcastReceiver receiver;
    final SectionStore manager;
    final String streamID;

    SyncCompleteCallback(SstreamBroadcastReceiver receiver, SectionStore manager, String streamID) {
        this.receiver = receiver;
        this.manager = manager;
        this.streamID = streamID;
    }

    @Override
    public final void onChange(Object src, Object arg1, Object arg2) {
        // arg1 is cast to SyncStatus, so any other non-null type throws ClassCastException; null
        // passes the cast, fails the comparison and is ignored.
        if (((SyncStatus)arg1) == SyncStatus.SYNC_SUCCEEDED) {
            receiver.loadStream(manager, streamID);
        }
    }
}
