package flipboard.activities;

import android.content.DialogInterface;

/**
 * Saves the chosen application mode, 0 phone or 1 tablet; SettingsActivity reacts to the change.
 */
final class ApplicationModeChoiceListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    ApplicationModeChoiceListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the position in the choice list: 0 phone, 1 tablet.
        activity.prefs2.edit().putInt("application_mode", which).commit();
        activity.dismissDialogSafely(dialog);
        activity.adapter.notifyDataSetChanged();
    }
}
