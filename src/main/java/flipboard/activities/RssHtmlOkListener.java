/*
 * Button handler of the RSS HTML editor dialog. It stores the trimmed entry under
 * override_rss_html in prefs2 and then notifies the adapter so the row's subtitle follows.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Saves the typed location of the RSS HTML template; an empty entry removes the override.
 */
final class RssHtmlOkListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText input;

    RssHtmlOkListener(SettingsActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString().trim();
        // Input made only of spaces trims to empty, so it removes the key instead of storing a
        // blank location.
        if (value.length() == 0) {
            activity.prefs2.edit().remove("override_rss_html").commit();
        } else {
            activity.prefs2.edit().putString("override_rss_html", value).commit();
        }
        activity.adapter.notifyDataSetChanged();
    }
}
