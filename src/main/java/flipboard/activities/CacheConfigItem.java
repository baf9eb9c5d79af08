package flipboard.activities;

import android.content.Intent;

/**
 * Debug row that opens the cache configuration screen (location, size, clear).
 */
final class CacheConfigItem extends SettingsItem {
    CacheConfigItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    public final void onClick() {
        // Leaving that screen after a change to location or size exits the app.
        activity.startActivity(new Intent(activity, CacheConfigActivity.class));
    }
}
