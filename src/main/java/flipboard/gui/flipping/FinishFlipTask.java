/*
 * Completes a flip on the UI side, then turns the renderer back on. In tablet-scroll mode, the
 * source content is scrolled to `pageIndex`. Otherwise the source container is hidden and the
 * target is shown and focused.
 */
package flipboard.gui.flipping;

import flipboard.gui.item.FlipmagDetailViewTablet;
import flipboard.util.AppLog;

final class FinishFlipTask implements Runnable {
    final FlippingContainer2 owner;
    final boolean useTabletScroll;
    final FlippingContainer source;
    final int pageIndex;
    final FlippingContainer target;

    FinishFlipTask(FlippingContainer2 owner, boolean useTabletScroll, FlippingContainer source, int pageIndex, FlippingContainer target) {
        this.owner = owner;
        this.useTabletScroll = useTabletScroll;
        this.source = source;
        this.pageIndex = pageIndex;
        this.target = target;
    }

    @Override
    public final void run() {
        if (this.useTabletScroll) {
            ((FlipmagDetailViewTablet) this.source.content).scrollToPage(this.pageIndex);
        }
        else {
            this.source.setVisible(false);
            this.target.setVisible(true);
            this.target.requestFocus();
        }

        AppLog log = this.owner.log;
        // Rendering is turned back on only after the visible view has been updated, whichever
        // branch ran.
        this.owner.renderer.setRendering(true);
    }
}
