/*
 * Dialog button handler for the ad manager location editor. It drops the saved
 * "admanager_location" override, empties the text field and refreshes the settings list, so
 * AdManagerLocationItem shows no subtitle.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Removes the ad manager location, so the configured script is used.
 */
final class AdManagerDefaultListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText input;

    AdManagerDefaultListener(SettingsActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // commit writes synchronously, so the list refreshed below already reads the removed key.
        activity.prefs2.edit().remove("admanager_location").commit();
        input.setText("");
        activity.adapter.notifyDataSetChanged();
    }
}
