package flipboard.activities;

import android.content.DialogInterface;

/**
 * Saves the chosen text override mode; any mode but 0 makes the app exit when settings are left.
 */
final class TextOverrideChoiceListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    TextOverrideChoiceListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The row index itself is stored as the mode, so the dialog rows must stay in mode order;
        // commit writes before the list redraws.
        activity.prefs2.edit().putInt("text_override_mode", which).commit();
        activity.dismissDialogSafely(dialog);
        activity.adapter.notifyDataSetChanged();
    }
}
