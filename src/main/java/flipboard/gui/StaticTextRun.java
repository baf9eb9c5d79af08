/*
 * Text run that draws a string of its own instead of a slice of the view's character buffer. Its
 * range covers 0 up to the string's length, it is drawn at its stored position with the view's
 * paint, and toString reports x, y and the text.
 */
package flipboard.gui;

import android.graphics.Canvas;

import flipboard.util.StringUtil;

final class StaticTextRun extends TextRun {
    final FLStaticTextView textView;
    final String text;

    StaticTextRun(FLStaticTextView textView, String text, float x, float y, float width) {
        super(textView, 0, text.length(), x, y, width);
        this.textView = textView;
        this.text = text;
    }

    @Override
    final void draw(Canvas canvas) {
        canvas.drawText(this.text, this.x, this.y, this.textView.paint);
    }

    @Override
    final String getText() {
        return this.text;
    }

    @Override
    public final String toString() {
        return StringUtil.format("%f,%f,%s", new Object[]{Float.valueOf(this.x), Float.valueOf(this.y), this.text});
    }
}
