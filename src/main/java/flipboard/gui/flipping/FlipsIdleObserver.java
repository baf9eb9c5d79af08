/*
 * Waits for the container's `FLIPS_IDLE` event, then removes the placeholder view tagged "fake" on
 * the main thread and stops observing. It is a one-shot observer.
 */
package flipboard.gui.flipping;

import flipboard.service.FlipboardManager;
import flipboard.util.Observer;

final class FlipsIdleObserver implements Observer {
    final FlippingContainer2 container;

    FlipsIdleObserver(FlippingContainer2 container) {
        this.container = container;
    }

    @Override
    public final void onChange(Object source, Object event, Object data) {
        FlipEvent2 flipEvent = (FlipEvent2) event;
        if (flipEvent == FlipEvent2.FLIPS_IDLE) {
            FlipboardManager.instance.runOnMainThread(new RemoveFakeViewTask(this));
            // The observer unregisters itself as soon as the event fires, so the removal is posted
            // only once.
            this.container.removeObserver(this);
        }
    }
}
