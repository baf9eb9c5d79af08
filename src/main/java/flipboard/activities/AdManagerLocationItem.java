package flipboard.activities;

/**
 * Row that opens the ad manager location editor (dialog 111 of SettingsActivity) and shows the current value below its
 * title.
 */
final class AdManagerLocationItem extends SettingsItem {
    AdManagerLocationItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    String getSubtitle() {
        // Null when no override is stored.
        return activity.prefs2.getString("admanager_location", null);
    }

    @Override
    public final void onClick() {
        // 111 must match the id that SettingsActivity builds the location editor for.
        activity.showDialog(111);
    }
}
