/*
 * A TimerTask runs on the timer's own thread, so each run posts an AutoScrollRunnable for the list
 * to the main thread.
 */
package flipboard.gui;

import flipboard.service.FlipboardManager;

import java.util.TimerTask;

final class AutoScrollDownTask extends TimerTask {
    AutoScrollDownTask(EditableListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public final void run() {
        FlipboardManager.instance.runOnMainThread(new AutoScrollRunnable(this));
    }

    final EditableListView listView;
}
