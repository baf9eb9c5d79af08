package flipboard.activities;

import flipboard.service.Analytics;

/**
 * Debug row that forgets which hints were shown, so they show again.
 */
final class WipeHintsItem extends SettingsItem {
    WipeHintsItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    public final void onClick() {
        // Clears the record of every shown hint at once; the row title doubles as the toast text.
        Analytics.instance.wipeUsage();
        activity.getToaster().showSuccess(title);
    }
}
