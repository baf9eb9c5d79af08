/*
 * Settings row for the download mode whose subtitle is read fresh from NetworkStatus.Connectivity
 * on every call. After TileRefreshChoiceListener saves a mode and notifies the adapter, the row
 * shows the new value.
 */
package flipboard.activities;

import flipboard.app.StringIds;
import flipboard.io.NetworkStatus;
import flipboard.service.FlipboardManager;


/**
 * Row that opens the tile refresh (data use) choice (dialog 113 of SettingsActivity) and shows the current value below its
 * title.
 */
final class TileRefreshItem extends SettingsItem {
    TileRefreshItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    String getSubtitle() {
        // Any mode other than the three known strings yields null, which hides the second line.
        String mode = NetworkStatus.Connectivity.getDownloadMode();
        if ("enabled".equals(mode)) {
            return activity.getString(StringIds.android_tile_refresh_never);
        } else if ("ondemand".equals(mode)) {
            return activity.getString(StringIds.android_tile_refresh_ondemand);
        } else if ("disabled".equals(mode)) {
            // The label for "disabled" differs between the China release and other builds.
            return activity.getString(FlipboardManager.isChinaRelease ? StringIds.android_tile_refresh_automatically : StringIds.android_tile_refresh_default);
        }
        return null;
    }

    @Override
    public final void onClick() {
        activity.showDialog(113);
    }
}
