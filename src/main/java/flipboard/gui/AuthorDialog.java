package flipboard.gui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Popover shown next to an avatar: the given layout in a box of the popover colours, above the
 * anchor when there is room there, below it otherwise.
 */
public class AuthorDialog {
    private final View anchor;
    private final PopupWindow popup;
    private final FrameLayout frame;
    private final View content;
    private int marginLeft;
    private int marginBottom;
    private int offsetX;
    private int offsetY;

    public AuthorDialog(View anchor, int layoutRes) {
        this.anchor = anchor;
        frame = new FrameLayout(anchor.getContext());
        content = View.inflate(anchor.getContext(), layoutRes, null);
        frame.addView(content);
        // Focusable, so the popup takes key and touch input while it is open.
        popup = new PopupWindow(frame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches need a background set in order to dismiss the popup; a transparent one
        // leaves the box's own drawable visible.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
    }

    /**
     * Background of the box and colour of its border.
     */
    public final void setColors(int background, int border) {
        GradientDrawable box = new GradientDrawable();
        box.setColor(background);
        // The border is density pixels wide, truncated, and at least 1 px. For example, density
        // 1.5 gives 1 px and density 3 gives 3 px.
        box.setStroke(Math.max(1, (int) anchor.getResources().getDisplayMetrics().density), border);
        frame.setBackgroundDrawable(box);
    }

    /**
     * Space kept between the popover and the left edge of the screen, and below it.
     */
    public final void setMargins(int left, int bottom) {
        marginLeft = left;
        marginBottom = bottom;
    }

    /**
     * Shift of the popover from its place next to the anchor.
     */
    public final void setOffsets(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public final void setSize(int width, int height) {
        popup.setWidth(width);
        popup.setHeight(height);
    }

    public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popup.setOnDismissListener(listener);
    }

    public final View getContentView() {
        return content;
    }

    public final void show() {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Measured against the root view so the wrap-content height is known before showing.
        frame.measure(View.MeasureSpec.makeMeasureSpec(anchor.getRootView().getWidth(), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(anchor.getRootView().getHeight(), View.MeasureSpec.AT_MOST));
        // A height set through setSize wins over the measured one.
        int height = popup.getHeight() > 0 ? popup.getHeight() : frame.getMeasuredHeight();
        // Never closer than marginLeft to the left edge; the right edge is not clamped.
        int x = Math.max(marginLeft, location[0] + offsetX);
        // For example, an anchor at y=300 with popup height 200 and margin 20 gives y=80.
        int above = location[1] - height - marginBottom + offsetY;
        // A negative value means there is no room above, so the popover goes just under the
        // anchor.
        int y = above >= 0 ? above : location[1] + anchor.getHeight() + offsetY;
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public final boolean isShowing() {
        return popup.isShowing();
    }

    public final void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
