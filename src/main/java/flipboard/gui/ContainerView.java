/*
 * Lays out children as full-size pages and reports which page a view sits on. onMeasure gives
 * every child an exact size equal to the container minus its padding. findPosition walks up from
 * any view to the nearest ContainerView ancestor and asks its getChildPosition. By default that
 * returns the container's own position, so nested containers defer outward unless a subclass
 * overrides it.
 */
package flipboard.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class ContainerView extends ViewGroup {

    public ContainerView(Context context) {
        super(context);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children are measured last to first; super.onMeasure then records this view's own size from
     * the specs.
     */
    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        final int width = MeasureSpec.getSize(widthSpec);
        final int height = MeasureSpec.getSize(heightSpec);

        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY);
        int count = getChildCount();
        while (--count >= 0) {
            View p = getChildAt(count);
            p.measure(childWidth, childHeight);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    public int getChildPosition(View child) {
        return getPosition();
    }

    public final int getPosition() {
        // Integer.MIN_VALUE while the window is not visible; findPosition returns 0 when no
        // ContainerView ancestor exists.
        return getWindowVisibility() != View.VISIBLE ? Integer.MIN_VALUE : findPosition(this);
    }

    public static int findPosition(View v) {
        while (true) {
            ViewParent p = v.getParent();
            if (p instanceof ContainerView) {
                return ((ContainerView) p).getChildPosition(v);
            }
            if (p instanceof View) {
                v = (View) p;
            } else {
                break;
            }
        }

        return 0;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean isHardwareAccelerated() {
        // Below Honeycomb this returns false without calling super, whose isHardwareAccelerated
        // exists only from that API level.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && super.isHardwareAccelerated());
    }
}
