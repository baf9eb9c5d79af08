package flipboard.activities;

/**
 * Clears the activity's current section contents.
 */
final class ClearSectionRunnable implements Runnable {
    final SectionActivity activity;

    ClearSectionRunnable(SectionActivity sectionActivity) {
        this.activity = sectionActivity;
    }

    @Override
    public final void run() {
        this.activity.section.reset();
    }
}
