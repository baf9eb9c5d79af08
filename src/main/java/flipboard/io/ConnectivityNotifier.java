/*
 * Passes one captured connectivity state, the online and wifi flags as boxed values that may be
 * null, to the status's observers when run.
 */
package flipboard.io;

final class ConnectivityNotifier implements Runnable {
    final NetworkStatus status;
    final Boolean online;
    final Boolean onWifi;

    ConnectivityNotifier(NetworkStatus status, Boolean online, Boolean onWifi) {
        this.status = status;
        this.online = online;
        this.onWifi = onWifi;
    }

    @Override
    public final void run() {
        status.notifyObservers(online, onWifi);
    }
}
