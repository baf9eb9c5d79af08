package flipboard.activities;

/**
 * Check box row for high-resolution grid thumbnails. SettingsActivity flips the "enable_highres_grid_thumbnails" preference on a click.
 */
final class GridThumbnailsItem extends SettingsItem {
    GridThumbnailsItem(SettingsActivity activity, String title) {
        // Same key SettingsActivity flips on a click; the two must stay equal.
        super(activity, title, "enable_highres_grid_thumbnails", false);
    }
}
