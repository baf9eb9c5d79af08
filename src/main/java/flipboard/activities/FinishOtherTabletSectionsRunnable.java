package flipboard.activities;

/**
 * Tablet counterpart of the sweep: finishes other tablet section activities, then clears the extra
 * so it does not repeat.
 */
final class FinishOtherTabletSectionsRunnable implements Runnable {
    final SectionTabletActivity activity;

    FinishOtherTabletSectionsRunnable(SectionTabletActivity sectionTabletActivity) {
        this.activity = sectionTabletActivity;
    }

    @Override
    public final void run() {
        FlipboardActivity.forEachActivity(SectionTabletActivity.class, new FinishOtherTabletSectionsCallback(this));
        // Assumes the intent has extras; a null bundle would throw.
        this.activity.getIntent().getExtras().remove("should_finish_other_section_activites");
    }
}
