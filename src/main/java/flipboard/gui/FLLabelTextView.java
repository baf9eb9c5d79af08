/*
 * Draws text itself from one TextPaint and a cached StaticLayout instead of using a TextView.
 * onMeasure sizes the view to its text and keeps the layout it built for the inner width; onDraw
 * reuses that layout unless the width has changed, then shifts it by the padding and the vertical
 * gravity. Setters that change the text or its size drop the layout and ask for a new measure,
 * while color and shadow setters only redraw.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import flipboard.app.Styleables;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

/**
 * Label view: a few lines of text in the app typeface, cut with an ellipsis when they do not fit.
 * Attributes (Styleables.attrs4): text size and color, ellipsize, gravity, padding, text,
 * maxLines, lines, shadow, line spacing and font style.
 */
public class FLLabelTextView extends View implements TextHost {
    /**
     * Holds the size, color, typeface and shadow; layouts are built from it, so a size change must
     * drop the cached layout.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private int gravity = Gravity.TOP | Gravity.LEFT;
    private TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;
    /**
     * Upper bound on the shown lines; unbounded unless set.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * When above zero, a fixed number of lines that also sets the height; zero means the text
     * decides.
     */
    private int lines;
    private float spacingMultiplier = 1;
    /**
     * Cached layout, null after the text or text size changed.
     */
    private StaticLayout layout;

    public FLLabelTextView(Context context) {
        this(context, null);
    }

    public FLLabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FLLabelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AndroidUtil.applyPaintFlags(paint);
        paint.setTypeface(FlipboardManager.instance.defaultTypeface);
        // 14sp black are the defaults that XML attributes may override.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        paint.setColor(0xff000000);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.attrs4);
            paint.setTextSize(a.getDimension(0, paint.getTextSize()));
            paint.setColor(a.getColor(1, paint.getColor()));
            // Value 1 cuts at the start and 2 in the middle; any other value, including the
            // default 3, cuts at the end.
            switch (a.getInt(2, 3)) {
                case 1:
                    ellipsize = TextUtils.TruncateAt.START;
                    break;
                case 2:
                    ellipsize = TextUtils.TruncateAt.MIDDLE;
                    break;
                default:
                    ellipsize = TextUtils.TruncateAt.END;
                    break;
            }
            gravity = a.getInt(3, gravity);
            // Index 4 is a shared padding used for any side whose own index from 5 to 8 is not
            // set.
            int padding = a.getDimensionPixelSize(4, 0);
            setPadding(a.getDimensionPixelSize(5, padding), a.getDimensionPixelSize(6, padding),
                a.getDimensionPixelSize(7, padding), a.getDimensionPixelSize(8, padding));
            CharSequence initial = a.getText(9);
            maxLines = a.getInt(10, maxLines);
            lines = a.getInt(11, 0);
            int shadowColor = a.getColor(12, 0);
            float shadowDx = a.getFloat(13, 0);
            float shadowDy = a.getFloat(14, 0);
            float shadowRadius = a.getFloat(15, 0);
            spacingMultiplier = a.getFloat(16, 1);
            String fontStyle = a.getString(17);
            a.recycle();
            // A shadow is set only when both a color and a positive radius were given.
            if (shadowColor != 0 && shadowRadius > 0) {
                paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }
            if (fontStyle != null) {
                paint.setTypeface(FlipboardManager.instance.getTypefaceForStyle(fontStyle));
            }
            if (initial != null) {
                text = initial;
            }
        }
    }

    public final void setText(String text) {
        setText((CharSequence) text);
    }

    @Override
    public void setText(CharSequence text) {
        // Null becomes empty text, so text.length() in makeLayout is always valid.
        this.text = text == null ? "" : text;
        layout = null;
        requestLayout();
        invalidate();
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public int getTextColorValue() {
        return paint.getColor();
    }

    @Override
    public float getTextSize() {
        return paint.getTextSize();
    }

    @Override
    public void setTextSizeWithUnit(int unit, int size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        layout = null;
        requestLayout();
        invalidate();
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        invalidate();
    }

    /**
     * A label has no cursor: there is no selection.
     */
    @Override
    public int getSelectionEnd() {
        // -1 stands for no selection.
        return -1;
    }

    @Override
    public void setSelection(int start, int end) {
    }

    private StaticLayout makeLayout(int width) {
        // A fixed lines value takes precedence over maxLines.
        int lineCount = lines > 0 ? lines : maxLines;
        Layout.Alignment alignment;
        // Centre and right gravity map to centre and opposite alignment; left and anything else
        // use normal alignment.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case Gravity.RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }
        // Padding wider than the view would give a negative width, which StaticLayout rejects, so
        // it is clamped to 0.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(width, 0))
            .setAlignment(alignment)
            .setLineSpacing(0, spacingMultiplier)
            .setEllipsize(ellipsize)
            .setMaxLines(lineCount)
            .build();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width of the whole text on one line plus the padding.
        int desired = (int) Math.ceil(Layout.getDesiredWidth(text, paint)) + horizontalPadding;
        // UNSPECIFIED takes the text's width, AT_MOST the smaller of the two (limit 300, text 180
        // plus padding 20 gives 200), and EXACTLY keeps the given size.
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                width = desired;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(width, desired);
                break;
            default:
                break;
        }
        layout = makeLayout(width - horizontalPadding);
        int lineCount = lines > 0 ? lines : Math.min(layout.getLineCount(), maxLines);
        // With a fixed lines value the height is lines times the first line's height, even for
        // shorter text: 3 lines of 20 px give 60. Otherwise it is the bottom of the last shown
        // line.
        int textHeight = lines > 0 ? lineCount * (layout.getLineBottom(0) - layout.getLineTop(0)) : layout.getLineBottom(Math.max(lineCount - 1, 0));
        int height = textHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the height within the parent's limits.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rebuilt when the cache was cleared or the drawn width differs from the measured one.
        if (layout == null || layout.getWidth() != width) {
            layout = makeLayout(width);
        }
        int space = getHeight() - getPaddingTop() - getPaddingBottom();
        // Uses the real text height, not the fixed lines value, so vertical gravity places the
        // visible text.
        int textHeight = layout.getLineBottom(Math.max(Math.min(layout.getLineCount(), maxLines) - 1, 0));
        float top = getPaddingTop();
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                // Centring example: 100 px of space and 40 px of text move the top down by 30.
                top += (space - textHeight) / 2f;
                break;
            case Gravity.BOTTOM:
                top += space - textHeight;
                break;
            default:
                break;
        }
        // save and restore keep the translation from affecting later drawing on the canvas.
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        layout.draw(canvas);
        canvas.restore();
    }
}
