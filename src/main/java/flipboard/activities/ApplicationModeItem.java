package flipboard.activities;

import flipboard.app.StringIds;


/**
 * Row that opens the phone or tablet application mode choice (dialog 102 of SettingsActivity) and shows the current value below its
 * title.
 */
final class ApplicationModeItem extends SettingsItem {
    ApplicationModeItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    String getSubtitle() {
        // Unset defaults to 2. Anything but 0 shows the tablet label, so an unset mode reads as
        // tablet.
        return activity.getString(activity.prefs2.getInt("application_mode", 2) == 0 ? StringIds.phone_application_mode : StringIds.tablet_application_mode);
    }

    @Override
    public final void onClick() {
        activity.showDialog(102);
    }
}
