/*
 * Measures, wraps and draws read-only text itself instead of relying on a TextView. Setting text
 * copies it into chars and marks the layout stale through laidOutWidth, so the next onMeasure or
 * onLayout runs layoutRuns. layoutRuns breaks chars into lines that fit the content width, drops
 * lines beyond the height, places each line by gravity, and stores it as a run. A run holds this
 * view and either start and end indexes into chars or its own ellipsized string. onDraw only asks
 * each stored run to draw, so any change to size, typeface or gravity must go through relayout
 * before it shows.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import flipboard.app.Styleables;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Light text view for text that is set once and not edited: the text is broken into lines by
 * words ({@link TextRun}s) when laid out and drawn straight from its characters. Attributes: text
 * size, color, gravity, text, shadow and font style (Styleables.attrs3).
 */
public class FLStaticTextView extends View implements TextHost {
    private static final char ELLIPSIS = '\u2026';

    /**
     * Holds the characters of text that layout measures and indexes into; setText keeps it
     * non-null and empty for no text, so measuring an empty view works.
     */
    char[] chars = new char[0];
    final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Lines are measured from the right edge when set.
     */
    boolean rightToLeft;

    private CharSequence text = "";
    private int gravity = Gravity.TOP | Gravity.LEFT;
    private final List<TextRun> runs = new ArrayList<TextRun>();
    /**
     * Content width the current runs were built for; -1 marks them stale so the next onLayout
     * rebuilds them whatever the width.
     */
    private int laidOutWidth = -1;
    /**
     * Height of the lines kept by the last layoutRuns, that is the line count times the line
     * height; onMeasure adds the vertical padding to it.
     */
    private float textHeight;

    public FLStaticTextView(Context context) {
        this(context, null);
    }

    public FLStaticTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FLStaticTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AndroidUtil.applyPaintFlags(paint);
        rightToLeft = AndroidUtil.isRightToLeft();
        paint.setTypeface(FlipboardManager.instance.defaultTypeface);
        // The 14sp default is converted to pixels for this display; together with the black color
        // it is the fallback the styled attributes below fall back on.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        paint.setColor(0xff000000);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.attrs3);
            paint.setTextSize(a.getDimension(0, paint.getTextSize()));
            paint.setColor(a.getColor(1, paint.getColor()));
            gravity = a.getInt(2, gravity);
            CharSequence initial = a.getText(3);
            int shadowColor = a.getColor(4, 0);
            float shadowDx = a.getFloat(5, 0);
            float shadowDy = a.getFloat(6, 0);
            float shadowRadius = a.getFloat(7, 0);
            String fontStyle = a.getString(8);
            a.recycle();
            // A shadow is applied only when both a color and a positive radius are given; offsets
            // alone have no effect.
            if (shadowColor != 0 && shadowRadius > 0) {
                paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }
            if (fontStyle != null) {
                paint.setTypeface(FlipboardManager.instance.getTypefaceForStyle(fontStyle));
            }
            // Set last, after the paint is configured; setText only marks the layout stale, so
            // later measuring uses the final size and typeface.
            if (initial != null) {
                setText(initial);
            }
        }
    }

    public final void setText(String text) {
        setText((CharSequence) text);
    }

    @Override
    public void setText(CharSequence text) {
        // Null becomes empty text so getText and chars never hold null.
        this.text = text == null ? "" : text;
        chars = this.text.toString().toCharArray();
        // The stale mark makes onLayout rebuild the runs even when the width has not changed.
        laidOutWidth = -1;
        requestLayout();
        invalidate();
    }

    /**
     * Sets the text in the app typeface of the given font style (medium, bold, normalSerif...);
     * null is the default typeface.
     */
    public final void setStyledText(String text, String fontStyle) {
        paint.setTypeface(fontStyle != null ? FlipboardManager.instance.getTypefaceForStyle(fontStyle) : FlipboardManager.instance.defaultTypeface);
        setText(text);
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public void setTextColor(int color) {
        // A color change does not alter line widths, so a redraw is enough and no layout is
        // requested.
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
        // Converts the size from the given TypedValue unit to pixels, e.g. 14 in COMPLEX_UNIT_SP
        // at a scale of 1.5 gives 21px; the new size changes line widths, so a full relayout
        // follows.
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        relayout();
    }

    /**
     * Sets the style (Typeface.NORMAL, BOLD...) of the app typeface and the size in pixels.
     */
    public final void setTypefaceAndSize(int style, int size) {
        paint.setTypeface(Typeface.create(FlipboardManager.instance.defaultTypeface, style));
        paint.setTextSize(size);
        relayout();
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        invalidate();
    }

    /**
     * Static text has no cursor: there is no selection.
     */
    @Override
    public int getSelectionEnd() {
        // -1 tells TextHost callers that there is no selection.
        return -1;
    }

    @Override
    public void setSelection(int start, int end) {
    }

    public final void setGravity(int gravity) {
        this.gravity = gravity;
        relayout();
    }

    /**
     * Every change that moves line breaks or positions goes through here: the runs are marked
     * stale, then remeasured and redrawn.
     */
    private void relayout() {
        laidOutWidth = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        // This is the width of the whole text on one line, newlines included, used when the parent
        // leaves the width open.
        float textWidth = paint.measureText(chars, 0, chars.length);
        // UNSPECIFIED takes the one-line width plus padding, AT_MOST caps it, and EXACTLY keeps
        // the given size. For example, a text width of 120.3, padding of 16 and AT_MOST 100 gives
        // min(100, 121 + 16) = 100.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = (int) Math.ceil(textWidth) + horizontalPadding;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, (int) Math.ceil(textWidth) + horizontalPadding);
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // This is the content height lines may fill; when unspecified it is unbounded, so no line
        // is dropped.
        int maxHeight = heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Lines are built here, during measure, so the height can follow their count.
        layoutRuns(width - horizontalPadding, maxHeight);
        // For example, 3 lines at a height of 19 with padding of 8 gives ceil(57) + 8 = 65 before
        // the height mode is applied.
        int height = (int) Math.ceil(textHeight) + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left - getPaddingLeft() - getPaddingRight();
        // Runs are rebuilt only when they are stale or when the final width differs from the
        // measured one. The final height then sets how many lines fit.
        if (width != laidOutWidth) {
            layoutRuns(width, bottom - top - getPaddingTop() - getPaddingBottom());
        }
    }

    /**
     * Breaks the text into lines of at most width pixels, at spaces where possible; lines that do
     * not fit into maxHeight are dropped and the last one shown ends with an ellipsis.
     */
    private void layoutRuns(int width, int maxHeight) {
        runs.clear();
        laidOutWidth = width;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so for an ascent of -15, a descent of 4 and a leading of 0 the line
        // height is 19.
        float lineHeight = metrics.descent - metrics.ascent + metrics.leading;
        textHeight = 0;
        // With no room or no text, runs stay empty and textHeight stays 0.
        if (width <= 0 || chars.length == 0) {
            return;
        }
        // At least one line is always allowed, even when maxHeight is smaller than a line; for
        // example, 50 / 19 gives 2 lines.
        int maxLines = Math.max(1, (int) (maxHeight / lineHeight));
        // This is the baseline of the first line: the top padding plus the distance from the top
        // of a line to its baseline.
        float y = getPaddingTop() - metrics.ascent;
        int start = 0;
        int line = 0;
        while (start < chars.length && line < maxLines) {
            // The search stops at the next newline, so breakText never measures past the current
            // paragraph.
            int newline = start;
            while (newline < chars.length && chars[newline] != '\n') {
                newline++;
            }
            int count = paint.breakText(chars, start, newline - start, width, null);
            // At least one character is taken, so the loop advances even when a single character
            // is wider than the line.
            int end = start + Math.max(count, 1);
            // When the line ends inside a paragraph, it is moved back to the last space so words
            // are not split. For "hello world" with 8 characters fitting, end 8 goes back to the
            // space at 5, giving "hello". With no space in the line, the word is cut where it
            // stopped.
            if (end < newline) {
                int space = end;
                while (space > start && chars[space] != ' ') {
                    space--;
                }
                if (space > start) {
                    end = space;
                }
            }
            // Only the final allowed line that still leaves characters unshown gets an ellipsis.
            boolean last = line == maxLines - 1 && end < chars.length;
            if (last) {
                String shown = new String(chars, start, end - start);
                // Characters come off the end until the text plus the ellipsis fits the width; it
                // may shrink to nothing, leaving only the ellipsis.
                while (shown.length() > 0 && paint.measureText(shown + ELLIPSIS) > width) {
                    shown = shown.substring(0, shown.length() - 1);
                }
                // Trimming removes spaces that would sit between the text and the ellipsis.
                shown = shown.trim() + ELLIPSIS;
                float runWidth = paint.measureText(shown);
                // The ellipsized string no longer matches a slice of chars, so this run gets its
                // own text.
                runs.add(new StaticTextRun(this, shown, lineX(width, runWidth), y, runWidth));
            } else {
                float runWidth = paint.measureText(chars, start, end - start);
                runs.add(new TextRun(this, start, end, lineX(width, runWidth), y, runWidth));
            }
            line++;
            y += lineHeight;
            start = end;
            // Spaces and newlines between lines are skipped, so no line starts with them and
            // several newlines in a row give no empty lines.
            while (start < chars.length && (chars[start] == ' ' || chars[start] == '\n')) {
                start++;
            }
        }
        textHeight = line * lineHeight;
    }

    /**
     * Start of a line after gravity; measured from the right edge for right-to-left text.
     */
    private float lineX(int width, float runWidth) {
        float offset;
        // Only the horizontal part of gravity places lines; for example, a width of 200, a run of
        // 150 and CENTER_HORIZONTAL give an offset of 25.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                offset = (width - runWidth) / 2;
                break;
            case Gravity.RIGHT:
                offset = width - runWidth;
                break;
            default:
                offset = 0;
                break;
        }
        // Right-to-left text adds the right padding instead of the left.
        return (rightToLeft ? getPaddingRight() : getPaddingLeft()) + offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < runs.size(); i++) {
            runs.get(i).draw(canvas);
        }
    }
}
