/*
 * Dialog button handler that passes the trimmed text of an input field to a LocaleChoiceListener
 * as its override.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

final class CustomLocaleListener implements DialogInterface.OnClickListener {
    final LocaleChoiceListener listener;
    final EditText input;

    CustomLocaleListener(LocaleChoiceListener listener, EditText input) {
        this.listener = listener;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface customDialog, int button) {
        // Blank or whitespace-only text, such as "  ", is passed as null rather than as an empty
        // string.
        String value = input.getText().toString().trim();
        listener.setOverride(value.length() == 0 ? null : value);
    }
}
