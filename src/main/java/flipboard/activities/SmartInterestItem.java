package flipboard.activities;

/**
 * Check box row for smart interests. SettingsActivity flips the "smart_interest" preference on a click.
 */
final class SmartInterestItem extends SettingsItem {
    /**
     * The key is shared with the code that reads this setting, so renaming it drops saved choices.
     */
    SmartInterestItem(SettingsActivity activity, String title) {
        super(activity, title, "smart_interest", false);
    }
}
