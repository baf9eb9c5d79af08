/*
 * Toast with a custom layout holding an optional icon and an optional message, each collapsed when
 * given no value. The constructor inflates the layout into a FrameLayout container, finds both
 * views, hides them and centers the toast vertically. The static showMessage posts an error-icon
 * toast and showPopup an icon-less one, both through the activity's toaster on the main thread.
 * The show variants set icon and text first, and hide collapses the container and clears both
 * views.
 */
package flipboard.gui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import flipboard.activities.FlipboardActivity;
import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.service.FlipboardManager;

public final class FlipToast extends Toast {
    private final ViewGroup container;
    private final ImageView icon;
    private final TextView messageView;

    public FlipToast(Context context) {
        // A null message leaves the text view hidden until a message is set.
        this(context, (String) null);
    }

    private FlipToast(Context context, String message) {
        super(context);
        // The container is kept so that show and hide can switch its visibility.
        this.container = new FrameLayout(context);
        View.inflate(context, LayoutRes.flip_toast, this.container);
        this.setView(this.container);
        this.icon = (ImageView) this.container.findViewById(IdRes.toast_icon);
        this.messageView = (TextView) this.container.findViewById(IdRes.toast_text);
        // Icon id 0 hides the icon; the following setText hides the text when the message is null.
        this.setIcon(0);
        this.setText(message);
        this.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    }

    public static void showMessage(FlipboardActivity activity, String message) {
        FlipboardManager.instance.runOnMainThread(new ShowErrorToastTask(activity, message));
    }

    public static void showPopup(FlipboardActivity activity, String message) {
        FlipboardManager.instance.runOnMainThread(new ShowIconMessageTask(activity, message));
    }

    @Override
    public final void setText(int resId) {
        if (this.messageView != null) {
            // Resource id 0 means no text, so the view is set to GONE rather than showing an empty
            // line.
            if (resId != 0) {
                this.messageView.setVisibility(View.VISIBLE);
                this.messageView.setText(resId);
            } else {
                this.messageView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public final void setText(CharSequence text) {
        if (this.messageView != null) {
            // A null text collapses the view; an empty string still shows it.
            if (text != null) {
                this.messageView.setVisibility(View.VISIBLE);
                this.messageView.setText(text);
            } else {
                this.messageView.setVisibility(View.GONE);
            }

        }
    }

    private void setIcon(int resId) {
        if (this.icon != null) {
            if (resId != 0) {
                this.icon.setVisibility(View.VISIBLE);
                this.icon.setImageResource(resId);
            } else {
                this.icon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Setting icon and text on every call keeps a reused toast from showing a stale icon;
     * show(message) passes 0 and so hides any earlier icon.
     */
    public final void showWithIcon(int iconResId, String message) {
        this.setIcon(iconResId);
        this.setText(message);
        this.show();
    }

    public final void show(String message) {
        this.showWithIcon(0, message);
    }

    public final void showSuccess(String message) {
        this.showWithIcon(DrawableIds.toast_icon_success, message);
    }

    public final void showError(String message) {
        this.showWithIcon(DrawableIds.toast_icon_error, message);
    }

    @Override
    public final void show() {
        super.show();
        // The container is made visible again because hide sets it to GONE.
        this.container.setVisibility(View.VISIBLE);
    }

    public final void hide() {
        // Only the views are collapsed and cleared; the toast itself is not cancelled here.
        this.container.setVisibility(View.GONE);
        this.setIcon(0);
        this.setText(0);
    }
}
