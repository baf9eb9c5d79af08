package flipboard.activities;

/**
 * Debug row that turns the developer mode off. The screen closes, since its debug section no
 * longer applies.
 */
final class DisableFlipsterItem extends SettingsItem {
    DisableFlipsterItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    public final void onClick() {
        activity.flipboardManager.setFlipsterEnabled(false);
        // Closes the screen right after the mode is turned off.
        activity.finish();
    }
}
