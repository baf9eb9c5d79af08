package flipboard.activities;

/**
 * Saves the changed section of a closing section screen, on the background thread.
 */
final class SectionRefreshRunnable implements Runnable {
    final SectionActivity activity;

    SectionRefreshRunnable(SectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // activity.section is read when the runnable runs, not when it was built.
        activity.section.saveIfNeeded();
    }
}
