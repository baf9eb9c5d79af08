package flipboard.gui.flipping;

/**
 * Post this on the message queue to refresh the pages.
 */
final class ResumeTask implements Runnable {
	/**
	 * The view to be refreshed
	 */
    final AbstractFlipView view;

    /**
     * Construct a {@code ResumeTask} for a {@link AbstractFlipView}
     */
    ResumeTask(final AbstractFlipView view) {
        // Holds a strong reference to the view until this task runs or is removed.
        this.view = view;
    }
    
	@Override
    public final void run() {
        // Runs on the thread whose message queue this was posted to.
        this.view.refreshPages();
    }
}
