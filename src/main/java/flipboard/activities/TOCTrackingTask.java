/*
 * Runnable that sets PageFactory's maximum pool size to two when run.
 */
package flipboard.activities;

import flipboard.gui.flipping.PageFactory;

final class TOCTrackingTask implements Runnable {
    final TOCActivity activity;

    TOCTrackingTask(final TOCActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        PageFactory.setMaxPoolSize(2);
    }
}
