/*
 * Main-thread task that ends one image fade-in per flipping tile, queued when a drawn page flip
 * makes the renderer drop every tile.
 */
package flipboard.gui.flipping;

import flipboard.service.FlipboardManager;

final class FlashTilesTask implements Runnable {
    FlashTilesTask(PageFlipRenderer renderer, int tileCount) {
        this.renderer = renderer;
        this.tileCount = tileCount;
    }

    final PageFlipRenderer renderer;
    final int tileCount;

    @Override
    public final void run() {
        FlipboardManager.instance.endImagesFadeIn(tileCount);
    }
}
