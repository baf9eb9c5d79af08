package flipboard.activities;

/**
 * Check box row for the animated GIF setting. SettingsActivity flips the "enable_animated_gifs" preference on a click.
 */
final class GifSettingsItem extends SettingsItem {
    GifSettingsItem(SettingsActivity activity, String title) {
        // The key must match the one SettingsActivity flips on a click.
        super(activity, title, "enable_animated_gifs", true);
    }
}
