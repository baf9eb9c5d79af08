/*
 * Button handler of the RSS HTML editor dialog. It removes the override key from prefs2 and
 * empties the dialog's text field to match. It then refreshes the settings list so RssHtmlItem's
 * subtitle shows the removal.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Removes the RSS HTML override, so the configured template is used.
 */
final class RssHtmlDefaultListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText input;

    RssHtmlDefaultListener(SettingsActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.prefs2.edit().remove("override_rss_html").commit();
        input.setText("");
        activity.adapter.notifyDataSetChanged();
    }
}
