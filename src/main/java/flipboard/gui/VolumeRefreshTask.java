/*
 * Posted when audio becomes active; when run, it calls refreshAudio on the listener's section
 * view.
 */
package flipboard.gui;

final class VolumeRefreshTask implements Runnable {
    final AudioEventListener listener;

    VolumeRefreshTask(AudioEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.view.refreshAudio();
    }
}
