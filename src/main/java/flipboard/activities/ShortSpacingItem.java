package flipboard.activities;

/**
 * Check box row for compact spacing. SettingsActivity flips the "enable_short_spacing" preference on a click.
 */
final class ShortSpacingItem extends SettingsItem {
    /**
     * The key is shared with the code that reads this setting, so renaming it drops saved choices.
     */
    ShortSpacingItem(SettingsActivity activity, String title) {
        super(activity, title, "enable_short_spacing", false);
    }
}
