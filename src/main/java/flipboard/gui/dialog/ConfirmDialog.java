/*
 * Setters only store values, and onCreateDialog builds an AlertDialog from them. Button and row
 * clicks come back through onClick, which routes them to the listener by the value of which. The
 * instance is retained, so its settings and listener outlive activity recreation, and
 * onDestroyView keeps the dialog from closing during that recreation.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Alert dialog with a title, a message or a list of items, and up to three buttons; what the user
 * does goes to the {@link ActionCallback} set with {@link #setListener(ActionCallback)}. Texts may
 * be set as strings or resource ids before the dialog is shown.
 */
public class ConfirmDialog extends BaseFragment implements DialogInterface.OnClickListener {
    /**
     * Each text has a string form and a resource-id form; when both are set, the string wins, and
     * an id of 0 means unset.
     */
    private CharSequence title;
    private int titleId;
    private CharSequence message;
    private int messageId;
    private CharSequence positiveText;
    private int positiveId;
    /**
     * Negative and neutral buttons take only a resource id.
     */
    private int negativeId;
    private int neutralId;
    private CharSequence[] items;
    private android.widget.ListAdapter adapter;
    private ActionCallback listener;

    public ConfirmDialog() {
        // Retaining keeps every field, including the listener, which is not saved in a bundle,
        // when the activity is recreated.
        setRetainInstance(true);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTitle(int titleId) {
        this.titleId = titleId;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setMessage(int messageId) {
        this.messageId = messageId;
    }

    public final void setPositiveButton(int textId) {
        this.positiveId = textId;
    }

    public final void setPositiveButton(String text) {
        this.positiveText = text;
    }

    public final void setNegativeButton(int textId) {
        this.negativeId = textId;
    }

    public final void setNeutralButton(int textId) {
        this.neutralId = textId;
    }

    /**
     * Makes this a list dialog; a chosen row goes to
     * {@link ActionCallback#onListItemClicked(android.support.v4.app.DialogFragment, int)}.
     */
    public final void setItems(CharSequence[] items) {
        this.items = items;
    }

    /**
     * Makes this a list dialog whose rows come from the adapter.
     */
    public final void setAdapter(android.widget.ListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new ThemedDialogBuilder(getActivity());
        if (title != null) {
            builder.setTitle(title);
        } else if (titleId != 0) {
            builder.setTitle(titleId);
        }
        // Only one body is used, in this order: adapter, items, string message, message id. For
        // example, with items and a message both set, the message is not shown.
        if (adapter != null) {
            builder.setAdapter(adapter, this);
        } else if (items != null) {
            builder.setItems(items, this);
        } else if (message != null) {
            builder.setMessage(message);
        } else if (messageId != 0) {
            builder.setMessage(messageId);
        }
        // A button whose text was never set is left out, so a dialog with no button texts has no
        // buttons.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, this);
        } else if (positiveId != 0) {
            builder.setPositiveButton(positiveId, this);
        }
        if (negativeId != 0) {
            builder.setNegativeButton(negativeId, this);
        }
        if (neutralId != 0) {
            builder.setNeutralButton(neutralId, this);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a listener, a click still closes the dialog as AlertDialog does, but nobody is
        // told.
        if (listener == null) {
            return;
        }
        // The button constants are negative (BUTTON_POSITIVE -1, NEGATIVE -2, NEUTRAL -3), so any
        // other value is a row position from 0. Tapping the second row gives which = 1.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                listener.onPositiveButtonClicked(this);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                listener.onNegativeButtonClicked(this);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                listener.onNeutralButtonClicked(this);
                break;
            default:
                listener.onListItemClicked(this, which);
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The fragment's own cancel handling runs before the listener is told.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener hears of every dismissal, including the ones that follow a button, a row or
        // a cancel.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    @Override
    public void onDestroyView() {
        // A retained dialog would otherwise be dismissed when its activity is recreated.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
