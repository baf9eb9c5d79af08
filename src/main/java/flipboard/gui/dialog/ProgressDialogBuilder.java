package flipboard.gui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Spinner dialog shown while a request runs. Cancelling or dismissing it goes to the
 * {@link ActionCallback} set with {@link #setListener(ActionCallback)}; {@link #done()} closes it
 * once the work has finished.
 */
public class ProgressDialogBuilder extends BaseFragment {
    private int messageId;
    private ActionCallback listener;

    public ProgressDialogBuilder() {
        // Retained, so the message id and listener outlive an activity recreation.
        setRetainInstance(true);
    }

    public final void setMessage(int messageId) {
        this.messageId = messageId;
    }

    public final void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * Closes the dialog; safe to call after the activity saved its state.
     */
    public final void done() {
        // Before the fragment is added, or after it was removed, there is no dialog to close.
        if (isAdded()) {
            dismissQuietly();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // 0 means no message was set; the spinner then shows without text.
        if (messageId != 0) {
            dialog.setMessage(getActivity().getString(messageId));
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    @Override
    public void onDestroyView() {
        // A retained fragment's dialog would send its dismiss message when the view is torn down
        // on a configuration change; clearing it keeps that teardown from closing the fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
