package flipboard.activities;

/**
 * Shows the welcome lightbox used when there is no account, tagged "light_box".
 */
final class NoAccountDialogRunnable implements Runnable {
    final SectionActivity activity;

    NoAccountDialogRunnable(SectionActivity sectionActivity) {
        this.activity = sectionActivity;
    }

    @Override
    public final void run() {
        LightBoxFragment lightBoxFragment = new LightBoxFragment();
        lightBoxFragment.setLightBoxType(LightBoxType.welcome_noAccount);
        lightBoxFragment.show(this.activity.getSupportFragmentManager(), "light_box");
    }
}
