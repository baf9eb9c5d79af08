/*
 * Enlarges a toggle button's touch target by installing, on its parent, a TouchDelegate whose area
 * is the button's hit rectangle grown by the padding on every side.
 */
package flipboard.gui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;
import android.widget.ToggleButton;

final class TouchAreaExpander implements Runnable {
    final FLToggleButton toggle;
    final ViewParent parent;
    final ToggleButton button;
    final int padding;

    TouchAreaExpander(FLToggleButton toggle, ViewParent parent, ToggleButton button, int padding) {
        this.toggle = toggle;
        this.parent = parent;
        this.button = button;
        this.padding = padding;
    }

    @Override
    public final void run() {
        // If the button now has a different parent, the task does nothing, because the delegate
        // would be set on the parent captured earlier.
        if(this.parent == this.button.getParent()) {
            Rect hitRect = new Rect();
            this.button.getHitRect(hitRect);
            // With padding 10, a hit rect of 0,0,40,40 becomes -10,-10,50,50.
            hitRect.right += this.padding;
            hitRect.left -= this.padding;
            hitRect.top -= this.padding;
            hitRect.bottom += this.padding;
            TouchDelegate delegate = new TouchDelegate(hitRect, this.button);
            ((View) this.parent).setTouchDelegate(delegate);
        }
    }
}
