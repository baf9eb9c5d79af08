package flipboard.activities;

/**
 * Row that opens the locale override choice (dialog 108 of SettingsActivity) and shows the current value below its
 * title.
 */
final class LocaleOverrideItem extends SettingsItem {
    LocaleOverrideItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    String getSubtitle() {
        // Null while no override is stored, so the row then shows no subtitle.
        return activity.prefs2.getString("locale_override", null);
    }

    @Override
    public final void onClick() {
        activity.showDialog(108);
    }
}
