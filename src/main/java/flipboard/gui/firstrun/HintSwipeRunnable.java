/*
 * Main-thread step of the swipe hint; stores the started auto-flip so HintSwipeTask.cancel can
 * stop it.
 */
package flipboard.gui.firstrun;

final class HintSwipeRunnable implements Runnable {
	private final HintSwipeTask task;
	
	HintSwipeRunnable(final HintSwipeTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.animation = task.owner.startAutoFlip(65, 1500);
	}
}
