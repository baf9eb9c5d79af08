/*
 * Image button whose opacity follows its enabled state.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button of the app's bars; it dims itself while disabled.
 */
public class FLImageButton extends ImageButton {

    public FLImageButton(Context context) {
        super(context);
    }

    public FLImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Full opacity when enabled, 0.4 when disabled; set on every call, so enabling again
        // restores it.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
