package flipboard.gui.flipping;

import flipboard.service.FlipboardManager;

/**
 * Posted for each finished tile pair on the main thread.
 */
final class FlushTask implements Runnable {
    FlushTask(PageFlipRenderer renderer) {
        this.renderer = renderer;
    }

    final PageFlipRenderer renderer;

    @Override
    public final void run() {
        // One fade-in ends for each tile of the finished pair
        FlipboardManager.instance.endImageFadeIn();
        FlipboardManager.instance.endImageFadeIn();
    }
}
