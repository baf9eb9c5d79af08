/*
 * Button handler of the server URL editor dialog. It writes SettingsActivity.defaultServerUrl both
 * into the text field and into server_baseurl in prefs2. It then refreshes the list so
 * ServerUrlItem's subtitle shows the default.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Puts the server URL back to the default one.
 */
final class ServerUrlDefaultListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText input;

    ServerUrlDefaultListener(SettingsActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        input.setText(SettingsActivity.defaultServerUrl);
        // The default is stored explicitly rather than the key being removed; ServerUrlItem falls
        // back to the same value when the key is absent.
        activity.prefs2.edit().putString("server_baseurl", SettingsActivity.defaultServerUrl).commit();
        activity.adapter.notifyDataSetChanged();
    }
}
