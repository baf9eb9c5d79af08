/*
 * Posted when audio becomes inactive; when run, it calls refreshAudio on the listener's section
 * view.
 */
package flipboard.gui;

final class AudioInactiveRefreshTask implements Runnable {
    final AudioEventListener listener;

    AudioInactiveRefreshTask(AudioEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.view.refreshAudio();
    }
}
