package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * Alert dialog builder in the app's light dialog theme.
 */
public class ThemedDialogBuilder extends AlertDialog.Builder {

    public ThemedDialogBuilder(Context context) {
        // Wrapping the context gives every dialog built here the Holo light dialog theme.
        super(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
    }
}
