/*
 * ViewFlipper used as a stack of pages: addViewAndShow pushes a page with forward animations, and
 * the removal methods go back with back animations. Every change of displayed child, including
 * those made by showNext and showPrevious, schedules a hint on a ContentDrawerView that becomes
 * visible.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import flipboard.app.AnimRes;

public class FLViewFlipper extends ViewFlipper {
    public FLViewFlipper(Context context) {
        super(context);
    }

    public FLViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean isFirstChildShown() {
        return indexOfChild(getCurrentView()) == 0;
    }

    public final void removeCurrentAndAfter() {
        setInAnimation(getContext(), AnimRes.backIn);
        setOutAnimation(getContext(), AnimRes.backOut);

        // The index is taken before stepping back, so the current child and all after it are
        // removed. With four children showing index 2, index 1 is shown and 2 and 3 go.
        int position = indexOfChild(getCurrentView());
        showPrevious();
        removeViews(position, getChildCount() - position);
    }

    public final void resetToFirstChild() {
        setInAnimation(getContext(), AnimRes.backIn);
        setOutAnimation(getContext(), AnimRes.backOut);

        // Keeps the first and last children, steps back, then removes everything after the first:
        // four children drop to two, then to one.
        removeViews(1, getChildCount() - 2);
        showPrevious();
        removeViews(1, getChildCount() - 1);
    }


    @Override
    public void setDisplayedChild(int whichChild) {
        // ViewAnimator routes showNext and showPrevious through this method, so they trigger the
        // hint too.
        super.setDisplayedChild(whichChild);

        View newView = getChildAt(whichChild);
        if (newView instanceof ContentDrawerView) {
            ((ContentDrawerView) newView).scheduleHint();
        }
    }

    public final void addViewAndShow(View v) {
        // showNext displays the new child only when the last child was showing before it was
        // added.
        addView(v);
        setInAnimation(getContext(), AnimRes.forwardIn);
        setOutAnimation(getContext(), AnimRes.forwardOut);
        showNext();
    }
}
