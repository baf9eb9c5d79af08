/*
 * Single-choice handler that stores the picked row as "analytics_tracker", closes the dialog and
 * refreshes the list, so AnalyticsItem shows the new label.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * Saves the chosen analytics tracker, by its index in the labels.
 */
final class AnalyticsChoiceListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    AnalyticsChoiceListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.prefs2.edit().putInt("analytics_tracker", which).commit();
        activity.dismissDialogSafely(dialog);
        activity.adapter.notifyDataSetChanged();
    }
}
