package flipboard.activities;

/**
 * Finishes every other section activity, then clears the extra so the sweep does not run again.
 */
final class FinishOtherSectionsRunnable implements Runnable {
    final SectionActivity activity;

    FinishOtherSectionsRunnable(SectionActivity sectionActivity) {
        this.activity = sectionActivity;
    }

    @Override
    public final void run() {
        FlipboardActivity.forEachActivity(SectionActivity.class, new FinishOtherSectionsCallback(this));
        // Assumes the intent has extras; a null bundle would throw here.
        this.activity.getIntent().getExtras().remove("should_finish_other_section_activites");
    }
}
