package flipboard.activities;

/**
 * Row that opens the server URL editor (dialog 103 of SettingsActivity) and shows the current value below its
 * title.
 */
final class ServerUrlItem extends SettingsItem {
    ServerUrlItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    String getSubtitle() {
        // Shows the default URL while the key is unset.
        return activity.prefs2.getString("server_baseurl", SettingsActivity.defaultServerUrl);
    }

    @Override
    public final void onClick() {
        // The id must match the dialog SettingsActivity builds for this editor.
        activity.showDialog(103);
    }
}
