package flipboard.activities;

/**
 * Row that opens the magazine proxy host editor (dialog 104 of SettingsActivity) and shows the current value below its
 * title.
 */
final class FlipmagProxyHostItem extends SettingsItem {
    FlipmagProxyHostItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    String getSubtitle() {
        // Null when no host is stored, so the row then shows no subtitle.
        return activity.prefs2.getString("flipmag_proxy_server", null);
    }

    @Override
    public final void onClick() {
        activity.showDialog(104);
    }
}
