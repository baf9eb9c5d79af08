/*
 * The video view and its callback can be set before or after the dialog exists. Set later,
 * setCustomView moves the view into the dialog at once; set earlier, onCreateDialog does it.
 * Dismissal only reaches the listener; releaseCustomView is what lets go of the view and the
 * callback.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Full-screen dialog holding the video view a web page shows full screen. Dismissing it goes to
 * the listener, which hands the view back to the page.
 */
public class VideoFragment extends BaseFragment {
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ActionCallback listener;

    public final void setCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        this.customView = view;
        this.customViewCallback = callback;
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A view can have only one parent, so it is taken out of its current layout before it
            // becomes the dialog's content.
            detach(view);
            dialog.setContentView(view);
        }
    }

    /**
     * Gives the video view back: tells the page it is hidden and drops it.
     */
    public final void releaseCustomView() {
        if (customView != null) {
            detach(customView);
            customView = null;
        }
        if (customViewCallback != null) {
            // The field is cleared before the callback runs, so a second release, even one made
            // from inside the callback, does not hide the video twice.
            WebChromeClient.CustomViewCallback callback = customViewCallback;
            customViewCallback = null;
            callback.onCustomViewHidden();
        }
    }

    public final void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * Does nothing for a view with no parent or with a parent that is not a ViewGroup.
     */
    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (customView != null) {
            detach(customView);
            dialog.setContentView(customView);
        }
        // The black backdrop fills the area a video of another shape leaves uncovered.
        dialog.getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing does not release the view here; that is left to the listener.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this);
        }
    }
}
