package flipboard.activities;

/**
 * Row that opens the RSS HTML location editor (dialog 110 of SettingsActivity) and shows the current value below its
 * title.
 */
final class RssHtmlItem extends SettingsItem {
    RssHtmlItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    String getSubtitle() {
        // Null while no override is stored, so the row then has no subtitle.
        return activity.prefs2.getString("override_rss_html", null);
    }

    @Override
    public final void onClick() {
        // The id must match the dialog SettingsActivity builds for this editor.
        activity.showDialog(110);
    }
}
