/*
 * Applies the app's typefaces and paint flags to a TextView and exposes the TextHost accessors.
 * Inflated views pick a typeface by style name, while the one-argument constructor uses the
 * default typeface.
 */
package flipboard.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.TextView;

import flipboard.app.Styleables;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

public class FLTextView extends TextView implements TextHost {

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public FLTextView(Context context) {
        super(context, null);
        AndroidUtil.applyPaintFlags(getPaint());
        setTypeface(FlipboardManager.instance.defaultTypeface);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public FLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle(attrs);
        AndroidUtil.applyPaintFlags(getPaint());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public FLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTextStyle(attrs);
        AndroidUtil.applyPaintFlags(getPaint());
    }

    /**
     * Uses the first attribute of the flTextView styleable as the style name. When it is absent,
     * android:textStyle decides: flag values 0x1 (bold) and 0x3 (bold|italic) give bold, and
     * anything else, italic alone included, gives normal.
     */
    private void applyTextStyle(AttributeSet attrs) {
        String textStyle = null;
    
        TypedArray arr = getContext().obtainStyledAttributes(attrs, Styleables.flTextView);
        textStyle = arr.getString(0);
        arr.recycle();
    
        if (textStyle == null) {
            textStyle = "normal";
        
            if (attrs != null) {
                String andNS = "http://schemas.android.com/apk/res/android";
                String attrib = attrs.getAttributeValue(andNS, "textStyle");
                if (attrib != null) {
                    if (attrib.equals("0x1")) {
                        textStyle = "bold";
                    } else if (attrib.equals("0x3")) {
                        textStyle = "bold";
                    }
                }
            }
        }
    
        setTypeface(FlipboardManager.instance.getTypefaceForStyle(textStyle));
    }

    @Override
    public final void setSelection(int start, int end) {
        // Selection needs Spannable text; for any other text this does nothing.
        if (getText() instanceof Spannable) {
            Selection.setSelection((Spannable) getText(), start, end);
        }
    }

    @Override
    public final int getTextColorValue() {
        return getCurrentTextColor();
    }

    @Override
    public final void setTextSizeWithUnit(int unit, int size) {
        // Passes both arguments straight to TextView.setTextSize(unit, size).
        super.setTextSize(unit, size);
    }
}
