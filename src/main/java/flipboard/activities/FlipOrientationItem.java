package flipboard.activities;

import flipboard.app.StringIds;


/**
 * Row that opens the flip orientation choice (dialog 101 of SettingsActivity) and shows the current value below its
 * title.
 */
final class FlipOrientationItem extends SettingsItem {
    FlipOrientationItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    String getSubtitle() {
        // Stored values are 0 portrait, 1 landscape and 2 auto, the default.
        switch (activity.prefs2.getInt("flip_orientation", 2)) {
            case 0:
                return activity.getString(StringIds.portrait);
            case 1:
                return activity.getString(StringIds.landscape);
            // Any value other than 0 or 1 shows as auto.
            default:
                return activity.getString(StringIds.orientation_auto);
        }
    }

    @Override
    public final void onClick() {
        // The choice is saved and the subtitle refreshed by FlipOrientationChoiceListener.
        activity.showDialog(101);
    }
}
