/*
 * Timer task scheduled 250 ms after a single tap; from the timer thread it hands the back press to
 * the main thread.
 */
package flipboard.gui.item;

import flipboard.service.FlipboardManager;

import java.util.TimerTask;

final class TapTimerTask extends TimerTask {
    final ImageDetailView view;

    TapTimerTask(ImageDetailView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        FlipboardManager.instance.runOnMainThread(new BackPressRunnable(this));
    }
}
