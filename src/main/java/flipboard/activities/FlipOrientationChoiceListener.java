/*
 * Stores the clicked list index as the flip orientation, closes the dialog and redraws the
 * settings rows.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * Saves the chosen flip orientation: 0 portrait, 1 landscape, 2 auto.
 */
final class FlipOrientationChoiceListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    FlipOrientationChoiceListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The index is stored unchanged, so the dialog's items must follow the order of the stored
        // values.
        activity.prefs2.edit().putInt("flip_orientation", which).commit();
        activity.dismissDialogSafely(dialog);
        // Redrawing makes the orientation row show its new subtitle.
        activity.adapter.notifyDataSetChanged();
    }
}
