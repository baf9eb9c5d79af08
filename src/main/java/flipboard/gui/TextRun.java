/*
 * A positioned run of the static text view's characters, from start up to but not including end,
 * drawn at x and y with the view's paint. Right-to-left views mirror the run from the right edge.
 * A device flag chooses drawing through a new String instead of the char-array overload.
 */
package flipboard.gui;

import android.graphics.Canvas;

import flipboard.service.FlipboardManager;
import flipboard.util.StringUtil;

class TextRun {
    final FLStaticTextView view;
    int start;
    int end;
    float x;
    float y;
    float width;
    boolean hasMarker;

    TextRun(FLStaticTextView view, int start, int end, float x, float y, float width) {
        this.view = view;
        this.start = start;
        this.end = end;
        this.x = x;
        this.y = y;
        this.width = width;
    }

    void draw(Canvas canvas) {
        if (FlipboardManager.isEricssonDevice) {
            if(this.view.rightToLeft) {
                // Each right-to-left draw replaces the stored width with the measured width.
                this.width = this.view.paint.measureText(new String(this.view.chars, this.start, this.end - this.start));
                // The run is placed from the right edge: in a 300 px view, a 50 px run at x 10
                // starts at 300 - 50 - 10 = 240.
                canvas.drawText(new String(this.view.chars, this.start, this.end - this.start), (float)this.view.getWidth() - this.width - this.x, this.y, this.view.paint);
            } else {
                canvas.drawText(new String(this.view.chars, this.start, this.end - this.start), this.x, this.y, this.view.paint);
            }
        } else {
            if(this.view.rightToLeft) {
                this.width = this.view.paint.measureText(new String(this.view.chars, this.start, this.end - this.start));
                canvas.drawText(this.view.chars, this.start, this.end - this.start, (float)this.view.getWidth() - this.width - this.x, this.y, this.view.paint);
            } else {
                canvas.drawText(this.view.chars, this.start, this.end - this.start, this.x, this.y, this.view.paint);
            }
        }
    }

    String getText() {
        return new String(this.view.chars, this.start, this.end - this.start);
    }

    @Override
    public String toString() {
        // The "#," prefix appears before the text only when hasMarker is set; for example 3-8,...
        // ends with #,hello.
        return StringUtil.format("%d-%d,%f,%f,%f,%s%s", new Object[]{Integer.valueOf(this.start), Integer.valueOf(this.end), Float.valueOf(this.x), Float.valueOf(this.y), Float.valueOf(this.width), this.hasMarker?"#,":"", this.getText()});
    }
}
