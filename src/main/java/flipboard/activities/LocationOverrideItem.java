package flipboard.activities;

import flipboard.io.NetworkStatus;


/**
 * Row that opens the location override choice (dialog 109 of SettingsActivity) and shows the current value below its
 * title.
 */
final class LocationOverrideItem extends SettingsItem {
    LocationOverrideItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    String getSubtitle() {
        // Any non-null override is shown as China, since "cn" is the only value set.
        return NetworkStatus.Connectivity.locationOverride == null ? null : "China";
    }

    @Override
    public final void onClick() {
        activity.showDialog(109);
    }
}
