package flipboard.gui.firstrun;

import flipboard.gui.flipping.FlipTask;
import flipboard.gui.flipping.PageFactory;
import flipboard.service.FlipboardManager;

/**
 * Task to simulate a user's page swipe to hint what interaction with the screen
 * is designed to flip the page.
 *
 */
final class HintSwipeTask extends FlipTask {
	final FirstRunPage owner;
	FlipTask animation;
	
	HintSwipeTask(final FirstRunPage owner) {
		super(owner);
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// This runs on the timer thread, so the flip animation is posted to the main thread.
		if (PageFactory.instance != null && !owner.stopped) {
			FlipboardManager.instance.runOnMainThread(new HintSwipeRunnable(this));
		}
	}
	
	@Override
	public final boolean cancel() {
		// Also stops a hint flip that is already animating.
		if (animation != null) {
			animation.cancel();
			animation = null;
		}
		return super.cancel();
	}
}
