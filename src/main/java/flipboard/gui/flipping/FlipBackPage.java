/*
 * Places the back page's label against the left edge and, when an animated flip ends below
 * flipThreshold, turns it 180 degrees with the flipped string; otherwise it restores the upright
 * label.
 */
package flipboard.gui.flipping;

import flipboard.app.StringIds;

/**
 * Page with its label on the left side
 */
public final class FlipBackPage extends LabeledFlipPage {
    /**
     * Flip position below which the label is turned upside down
     */
    public static float flipThreshold = 2.1415927F;

    public FlipBackPage(final AbstractFlipView view, final PageFlipRenderer renderer) {
        super(view, renderer);
        setLabel(view.getContext().getString(StringIds.backPageLabel));
    }

    @Override
    protected final void resume() {
        super.resume();
        // Centres the label one margin in from the left edge, for example width 400, margin 10,
        // label 60 gives -200 + 10 + 30 = -160.
        labelX = viewWidth / -2.0F + margin + labelWidth / 2.0F;
        labelY = -viewHeight / 2 + margin + labelHeight / 2.0F;
     }

    @Override
    protected final void onFlipEnd(final float percent) {
        super.onFlipEnd(percent);
        if (animating) {
            if (percent < flipThreshold) {
                // Acting only on an actual change keeps lastChangeTime and the label steady across
                // repeated flip ends.
                if (rotation != 180.0F) {
                    rotation = 180.0F;
                    setLabel(owner.getContext().getString(StringIds.backPageFlippedLabel));
                    lastChangeTime = System.currentTimeMillis();
                }
            } else {
                if (rotation != 0f) {
                    rotation = 0;
                    setLabel(owner.getContext().getString(StringIds.backPageLabel));
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        }
    }
}
