package flipboard.activities;

import android.content.DialogInterface;

/**
 * Saves the chosen delay between page flips by a held volume key.
 */
final class VolumeDelayChoiceListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    VolumeDelayChoiceListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The delay value is stored, not the row index, so volumeFlipDelays must list the values
        // in the dialog's order.
        activity.prefs2.edit().putInt("volume_flip_delay", activity.volumeFlipDelays[which]).commit();
        activity.dismissDialogSafely(dialog);
        activity.adapter.notifyDataSetChanged();
    }
}
