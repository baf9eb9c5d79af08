/*
 * Handles the confirm button of the ad manager location editor. It writes the trimmed text to
 * "admanager_location" and then refreshes the settings list, so the row subtitle shows the new
 * value.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Saves the typed location of the ad manager script; an empty entry removes the override.
 */
final class AdManagerOkListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText input;

    AdManagerOkListener(SettingsActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Trimmed first, so input of only spaces counts as empty and removes the key instead of
        // storing blanks.
        String value = input.getText().toString().trim();
        if (value.length() == 0) {
            activity.prefs2.edit().remove("admanager_location").commit();
        } else {
            activity.prefs2.edit().putString("admanager_location", value).commit();
        }
        activity.adapter.notifyDataSetChanged();
    }
}
