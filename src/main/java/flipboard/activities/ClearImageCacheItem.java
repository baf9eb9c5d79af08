package flipboard.activities;

import flipboard.app.StringIds;

/**
 * Row that empties the image cache on the background thread and confirms with a toast.
 */
final class ClearImageCacheItem extends SettingsItem {
    ClearImageCacheItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    public final void onClick() {
        activity.flipboardManager.executeBackground(new ImageCacheClearRunnable());
        // The toast shows at once, possibly before the background clearing has finished.
        activity.getToaster().showSuccess(activity.getString(StringIds.image_cache_cleared));
    }
}
