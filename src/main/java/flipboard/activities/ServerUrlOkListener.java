/*
 * Button handler of the server URL editor dialog. It stores the trimmed entry under server_baseurl
 * in prefs2 and refreshes the settings list.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Saves the typed server URL; the client follows the setting at once.
 */
final class ServerUrlOkListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText input;

    ServerUrlOkListener(SettingsActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString().trim();
        // An empty entry is stored as an empty string rather than removed, so ServerUrlItem then
        // shows it instead of its default.
        activity.prefs2.edit().putString("server_baseurl", value).commit();
        activity.adapter.notifyDataSetChanged();
    }
}
