package flipboard.gui.flipping;

/**
 * Post this on the message queue to run the view's post-flip check.
 */
final class FlipsDoneTask implements Runnable {
    /**
     * The view to be checked
     */
    final AbstractFlipView view;

    /**
     * Construct a {@code FlipsDoneTask} for a {@link AbstractFlipView}
     */
    FlipsDoneTask(final AbstractFlipView view) {
        // Holds a strong reference to the view until this task has run or been removed from the
        // queue.
        this.view = view;
    }

    @Override
    public final void run() {
        // Runs on the thread whose message queue this was posted to.
        this.view.postFlipCheck();
    }
}
