/*
 * Timer task that retries the file's update and then clears its resetTask under the file's lock,
 * so a later error can schedule another retry.
 */
package flipboard.service;

import java.util.TimerTask;

final class ResetTask extends TimerTask {
    final RemoteWatchedFile owner;

    ResetTask(RemoteWatchedFile remote) {
        owner = remote;
    }

    @Override
    public final void run() {
        owner.update();
        synchronized (owner) {
            owner.resetTask = null;
        }
    }
}
