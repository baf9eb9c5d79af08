/*
 * Plain RelativeLayout subclass that adds no behavior of its own: each of its three constructors
 * passes its arguments straight to the matching RelativeLayout constructor, so it inflates,
 * measures and lays out exactly as its superclass does.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Relative layout base of the app's item and bar views.
 */
public class FLRelativeLayout extends RelativeLayout {

    public FLRelativeLayout(Context context) {
        super(context);
    }

    public FLRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
