package flipboard.activities;

import android.content.DialogInterface;

import flipboard.io.NetworkStatus;

/**
 * Saves the chosen download mode, in the order the dialog lists them: enabled, on demand, disabled.
 */
final class TileRefreshChoiceListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    TileRefreshChoiceListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Indexed by the dialog row, so a new mode must go in at the same position as in the
        // dialog; an index outside 0 to 2 throws.
        String[] modes = {"enabled", "ondemand", "disabled"};
        NetworkStatus.Connectivity.setDownloadMode(modes[which]);
        activity.dismissDialogSafely(dialog);
        activity.adapter.notifyDataSetChanged();
    }
}
