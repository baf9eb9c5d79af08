package flipboard.gui;

/**
 * Told when an animation or a piece of work has finished.
 */
public interface OnFinishedListener {
    /**
     * Carries no result: listeners learn only that the work ended.
     */
    void onFinished();
}
