/*
 * Removes the view tagged "fake" from the observer's container's flippable views when run on the
 * main thread.
 */
package flipboard.gui.flipping;

import android.view.View;

final class RemoveFakeViewTask implements Runnable {
    final FlipsIdleObserver observer;

    RemoveFakeViewTask(FlipsIdleObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        View fakeView = this.observer.container.findViewWithTag("fake");
        this.observer.container.removeFlippableView(fakeView);
    }
}
