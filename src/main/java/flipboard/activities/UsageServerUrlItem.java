package flipboard.activities;

/**
 * Row that opens the usage server URL editor (dialog 114 of SettingsActivity) and shows the current value below its
 * title.
 */
final class UsageServerUrlItem extends SettingsItem {
    UsageServerUrlItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    String getSubtitle() {
        // The fallback must equal the one UsageServerDefaultListener puts into the field.
        return activity.prefs2.getString("usage_redirect_monitor_baseurl", "http://usage-monitor.example:8080");
    }

    @Override
    public final void onClick() {
        // Must match the id SettingsActivity builds the editor under.
        activity.showDialog(114);
    }
}
