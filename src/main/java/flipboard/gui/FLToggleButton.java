/*
 * Toggle button with empty on and off labels that widens its touch area inside its parent once it
 * is attached to a window.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ToggleButton;

import flipboard.app.DimenIds;
import flipboard.service.FlipboardManager;

public class FLToggleButton extends ToggleButton {
    public FLToggleButton(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }
    
    public FLToggleButton(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        
        // Empty labels stop ToggleButton from drawing its default on and off text in either state.
        this.setTextOn("");
        this.setTextOff("");
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Class<View> parentClass = android.view.View.class;
        ViewParent parent = this.getParent();
        
        // Widen the touch area within the parent view once layout has run.
        if(parentClass.isInstance(parent)) {
            // Runs only when the parent is a View. The padding is read in pixels from a dimension
            // resource and handed to the expander along with the button and parent.
            final int bounds = this.getResources().getDimensionPixelSize(DimenIds.touchTargetPadding);
            
            final TouchAreaExpander listener = new TouchAreaExpander(this, parent, this, bounds);
            FlipboardManager.instance.postToMain(listener);
        }
    }
}
