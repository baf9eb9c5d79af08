/*
 * Mirrors the back page on the right edge, deciding the label's orientation when a flip starts
 * rather than when it ends.
 */
package flipboard.gui.flipping;

import flipboard.app.StringIds;

/**
 * Page with its label on the right side
 */
public final class FlipFrontPage extends LabeledFlipPage {
	/**
     * Flip position above which the label is turned upside down
     */
	public static float flipThreshold = 1f;
	
	public FlipFrontPage(final AbstractFlipView view, final PageFlipRenderer renderer) {
		super(view, renderer);
		setLabel(view.getContext().getString(StringIds.frontPageLabel));
	}
	
	@Override
	protected final void resume() {
        super.resume();
		// Example: width 400, margin 10, label 60 gives 200 - 10 - 30 = 160.
		labelX = viewWidth / 2.0F - margin - labelWidth / 2.0F;
		labelY = -viewHeight / 2 + margin + labelHeight / 2.0F;
    }

	@Override
	public final void onFlipStart(final float percent) {
		super.onFlipStart(percent);
		// The comparison is strict, so a percent exactly at the threshold (1) keeps the upright
		// label.
		if (percent > flipThreshold) {
			if (rotation != 180.0F) {
				rotation = 180.0F;
				setLabel(owner.getContext().getString(StringIds.frontPageFlippedLabel));
				lastChangeTime = System.currentTimeMillis();
			}
		} else {
			if (rotation != 0f) {
				rotation = 0;
				setLabel(owner.getContext().getString(StringIds.frontPageLabel));
				lastChangeTime = System.currentTimeMillis();
			}
		}
	}
}
