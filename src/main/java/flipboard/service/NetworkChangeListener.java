/*
 * Aborts the offline sync when the network reports offline, or when the sync is Wi-Fi only and the
 * connection is not Wi-Fi. Other changes are ignored.
 */
package flipboard.service;

import flipboard.io.NetworkStatus;
import flipboard.util.Observer;

final class NetworkChangeListener implements Observer<NetworkStatus, Boolean, Boolean> {
    final OfflineSync sync;

    NetworkChangeListener(OfflineSync sync) {
        this.sync = sync;
    }

    @Override
    public final void onChange(NetworkStatus source, Boolean online, Boolean wifi) {
        if (!online || (sync.wifiOnly && !wifi.booleanValue())) {
            sync.abortSync();
        }
    }
}
