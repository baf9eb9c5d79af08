package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Receives what the user did with one of the app's dialogs. Every hook does nothing by default, so
 * a callback overrides only the ones it needs.
 */
public abstract class ActionCallback {

    public void onPositiveButtonClicked(DialogFragment dialog) {
    }

    public void onNegativeButtonClicked(DialogFragment dialog) {
    }

    /**
     * Each button hook receives the dialog so the callback can tell dialogs apart.
     */
    public void onNeutralButtonClicked(DialogFragment dialog) {
    }

    /**
     * A row of a list dialog was chosen.
     */
    public void onListItemClicked(DialogFragment dialog, int position) {
    }

    /**
     * The dialog was cancelled with back or a touch outside it.
     */
    public void onCancel(DialogFragment dialog) {
    }

    /**
     * The dialog went away, whatever the reason.
     */
    public void onDismiss(DialogFragment dialog) {
    }
}
