package flipboard.activities;

/**
 * Check box row for offline mode; shown only to signed-in users with a profile. SettingsActivity flips the "enable_offline_mode" preference on a click.
 */
final class OfflineModeItem extends SettingsItem {
    /**
     * Bound to the key SettingsActivity flips on a click, so both must name the same preference.
     */
    OfflineModeItem(SettingsActivity activity, String title) {
        super(activity, title, "enable_offline_mode", false);
    }
}
