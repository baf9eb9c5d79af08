package flipboard.util;

/**
 * State of a sync with the server, as whoever runs the sync sets it: whether one is waiting to
 * run, is running, and whether the last one completed.
 */
public final class SyncState {
    public volatile boolean pending;
    public volatile boolean running;
    public volatile boolean complete;

    public boolean isRunning() {
        return running;
    }
}
