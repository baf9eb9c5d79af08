/*
 * A full-screen PopupWindow that lists the action bar's overflow items as buttons inside a scroll
 * view, which sits in a PopupContainer that becomes the window's content. The constructor inflates
 * one row per item, labelled with its title and wired to a PopupItemClickListener.
 * updateInBackground and dismiss both post runnables to the main thread through
 * FlipboardManager.runOnMainThread. PopupDismissRunnable reaches PopupWindow's own dismiss through
 * superDismiss.
 */
package flipboard.gui.actionbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StyleRes;
import flipboard.gui.FLButton;
import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;

import java.util.List;

public final class OverflowPopup extends PopupWindow {
    public static final AppLog LOG = AppLog.getLogger("actionbar");
    Activity activity;
    View anchorView;
    FLActionBar actionBar;
    PopupContainer container;
    ScrollView scrollView;

    public OverflowPopup(Activity activity, FLActionBar actionBar, View anchorView, List<ActionMenuItem> items) {
        super(activity);
        this.activity = activity;
        setAnimationStyle(StyleRes.overflowPopupAnimation);
        this.anchorView = anchorView;
        this.actionBar = actionBar;
        this.container = new PopupContainer(this, activity);
        this.scrollView = (ScrollView) View.inflate(activity, LayoutRes.overflowPopup, null);
        // This local holds the rows inside the inflated scroll view and hides the field of the
        // same name, which is the PopupContainer.
        ViewGroup container = (ViewGroup) this.scrollView.findViewById(IdRes.overflowItems);
        // -2 is WRAP_CONTENT, so the scroll view sizes to its rows rather than filling the popup.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -2);
        this.scrollView.setLayoutParams(params);
        this.scrollView.setFillViewport(false);
        this.container.addView(this.scrollView);
        // -1 is MATCH_PARENT, making the window cover the whole screen.
        setWidth(-1);
        setHeight(-1);
        setBackgroundDrawable(null);
        setTouchable(true);
        setContentView(this.container);
        // Rows follow list order, and each row's listener keeps this popup and its own item.
        for (ActionMenuItem actionItem : items) {
            View popupItem = View.inflate(activity, LayoutRes.overflowPopupItem, null);
            ((FLButton) popupItem.findViewById(IdRes.itemButton)).setText(actionItem.title);
            popupItem.setOnClickListener(new PopupItemClickListener(this, activity, actionItem));
            container.addView(popupItem);
        }
    }

    public final void updateInBackground() {
        // Posts PopupUpdateRunnable to the main thread rather than running it inline.
        FlipboardManager.instance.runOnMainThread(new PopupUpdateRunnable(this));
    }

    public final void dismiss() {
        // Defers the real dismiss to a PopupDismissRunnable on the main thread.
        FlipboardManager.instance.runOnMainThread(new PopupDismissRunnable(this));
    }

    /**
     * Returns the simple class name, "OverflowPopup".
     */
    public final String toString() {
        String className = getClass().getName();
        return className.substring(className.lastIndexOf('.') + 1);
    }

    // Lets the posted dismiss runnable reach PopupWindow's own dismiss.
    void superDismiss() {
        super.dismiss();
    }
}
