package flipboard.gui.dialog;

import android.content.Context;

/**
 * Spinner with a message, shown while the app waits for the network; back cancels it.
 */
public class LoadingDialog extends android.app.ProgressDialog {

    public LoadingDialog(Context context, int messageId) {
        this(context, context.getString(messageId));
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setIndeterminate(true);
        setCancelable(true);
        // Only back cancels; a tap outside the spinner leaves it up.
        setCanceledOnTouchOutside(false);
    }
}
