package flipboard.service;

import flipboard.io.NetworkStatus;
import flipboard.util.Observer;

/**
 * Watches the connection: when it comes back, every remote file that is waiting is fetched again.
 */
final class BooleanResultCallback implements Observer<NetworkStatus, Boolean, Boolean> {
    final FlipboardManager manager;

    BooleanResultCallback(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onChange(NetworkStatus status, Boolean connected, Boolean wifi) {
        // connected may be null; only a true value retries, so losing the connection does nothing
        // here.
        if (connected != null && connected) {
            FlipboardManager.retryFetchers(manager);
        }
    }
}
