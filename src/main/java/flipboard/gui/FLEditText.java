/*
 * Text field drawn with the app's paint flags and typeface; when built from XML, a font style
 * string in the flTextView attributes chooses the typeface, otherwise the default one is used.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import flipboard.app.Styleables;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

/**
 * Text field in the app typeface; the font style attribute picks the face.
 */
public class FLEditText extends EditText {

    public FLEditText(Context context) {
        super(context);
        AndroidUtil.applyPaintFlags(getPaint());
        setTypeface(FlipboardManager.instance.defaultTypeface);
    }

    public FLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontStyle(attrs);
    }

    public FLEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFontStyle(attrs);
    }

    private void applyFontStyle(AttributeSet attrs) {
        AndroidUtil.applyPaintFlags(getPaint());
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.flTextView);
        // Index 0 of the flTextView styleable is read as the font style name; recycle must follow
        // the read, as the array cannot be used afterwards.
        String style = a.getString(0);
        a.recycle();
        setTypeface(style != null ? FlipboardManager.instance.getTypefaceForStyle(style) : FlipboardManager.instance.defaultTypeface);
    }
}
