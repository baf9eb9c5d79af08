/*
 * Lays out the overflow popup's scroll view by hand inside a frame. The popup is centered
 * horizontally on its anchor and clamped into the side margins. It is then placed above or below
 * the anchor, depending on which half of the frame the anchor sits in. Touches landing outside the
 * scroll view close the popup through the owning action bar.
 */
package flipboard.gui.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.util.AndroidUtil;
import flipboard.util.TextUtil;

/**
 * Hosts the overflow popup's scroll view and places it next to its anchor view, above or below.
 */
final class PopupContainer extends FrameLayout {
    /**
     * The popup this frame belongs to; its scrollView, anchorView and actionBar fields are read
     * here.
     */
    final OverflowPopup actionBar;

    /**
     * Recomputed on every onLayout pass, together with popupY and placeAbove.
     */
    private int popupX;
    private int popupY;

    private boolean placeAbove;

    PopupContainer(OverflowPopup actionBar, Context context) {
        super(context);
        this.actionBar = actionBar;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A touch outside the popup closes it
        if (!AndroidUtil.isTouchInsideView(event, actionBar.scrollView)) {
            // Returning true consumes the touch, so it does not go on to views below the frame.
            actionBar.actionBar.dismissPopup();
            return true;
        }
        return false;
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int popupWidth = actionBar.scrollView.getMeasuredWidth();
        int popupHeight = actionBar.scrollView.getMeasuredHeight();
        // Sizes are in this layout's own coordinates; the anchor is measured on screen and then
        // shifted by this layout's screen offset into the same coordinates.
        int myWidth = right - left;
        int myHeight = bottom - top;

        Rect anchorBounds;
        if (actionBar.anchorView != null) {
            // Both positions are taken on screen so they can be compared whatever their parents
            // are.
            int[] anchorPos = AndroidUtil.getLocationOnScreen(actionBar.anchorView);
            anchorBounds = new Rect(anchorPos[0], anchorPos[1],
                    anchorPos[0] + actionBar.anchorView.getWidth(),
                    anchorPos[1] + actionBar.anchorView.getHeight());
            int[] myPos = AndroidUtil.getLocationOnScreen(this);
            anchorBounds.offset(-myPos[0], -myPos[1]);
        } else {
            // With no anchor, a zero-size point at bottom-center is used, so the popup centers
            // horizontally and opens upward.
            anchorBounds = new Rect(myWidth / 2, myHeight, myWidth / 2, myHeight);
        }

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) actionBar.scrollView.getLayoutParams();
        // The left bound is just the left margin, since x is relative to this layout.
        int minLeft = 0 + marginParams.leftMargin;
        // The popup must fit between both margins; if it is wider than that space, maxRight falls
        // below minLeft and the clamp decides the result.
        int maxRight = myWidth - popupWidth - marginParams.rightMargin;
        // Centers the popup on the anchor, e.g. anchor center 300 and width 200 gives x 200, then
        // clamps into the margins.
        popupX = TextUtil.clampInt(anchorBounds.centerX() - popupWidth / 2, minLeft, maxRight);

        // An anchor whose middle is in the lower half gets the popup above it, so the popup opens
        // toward the larger free space.
        placeAbove = anchorBounds.top + anchorBounds.height() / 2 >= myHeight / 2;
        // Example: frame height 1000 and an anchor with top 900 and height 60 give a middle of
        // 930, which is at least 500, so y is 900 minus the popup height. An anchor at top 100
        // instead puts the popup at its bottom, y 160.
        popupY = placeAbove ? anchorBounds.top - popupHeight : anchorBounds.bottom;

        // Only the scroll view is placed; this override does not call super, so other children get
        // no layout here.
        actionBar.scrollView.layout(popupX, popupY, popupX + popupWidth, popupY + popupHeight);
    }
}
