package flipboard.activities;

/**
 * Row that opens the analytics tracker choice (dialog 107 of SettingsActivity) and shows the current value below its
 * title.
 */
final class AnalyticsItem extends SettingsItem {
    AnalyticsItem(SettingsActivity activity, String title) {
        super(activity, title);
    }

    @Override
    String getSubtitle() {
        int tracker = activity.prefs2.getInt("analytics_tracker", 0);
        // An index outside analyticsLabels gives no subtitle instead of an exception. Unset, the
        // index is 0, the first label.
        return tracker >= 0 && tracker < activity.analyticsLabels.length ? activity.analyticsLabels[tracker] : null;
    }

    @Override
    public final void onClick() {
        activity.showDialog(107);
    }
}
