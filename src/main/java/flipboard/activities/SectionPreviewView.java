/*
 * Debug view that draws a scaled map of a section's item layouts. onMeasure derives the height
 * from the given width and the screen's aspect ratio, tall for portrait and short for landscape.
 * onDraw fills a gray background, then draws each item from its fractional bounds, tinted red,
 * green or blue in turn, with its 1-based index in white.
 */
package flipboard.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import flipboard.model.DebugSection;
import flipboard.model.ItemLayout;
import flipboard.util.AndroidUtil;

final class SectionPreviewView extends View {
    Paint paint = new Paint();
    private final DebugSection section;
    final DebugLayoutActivity activity;
    private final boolean portrait;

    public SectionPreviewView(DebugLayoutActivity debugLayoutActivity, Context context, DebugSection debugSection, boolean portrait) {
        super(context);
        this.activity = debugLayoutActivity;
        this.section = debugSection;
        this.portrait = portrait;
        // The text size is 32 times the display density, for example 64 px on a density-2 screen.
        this.paint.setTextSize(getResources().getDisplayMetrics().density * 32.0f);
        this.paint.setTypeface(debugLayoutActivity.flipboardManager.boldTypeface);
        AndroidUtil.applyPaintFlags(this.paint);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int phoneWidth = AndroidUtil.getScreenWidth();
        int screenHeight = AndroidUtil.getScreenHeight();
        if (this.portrait) {
            // Example: on a 1080 by 1920 screen the ratio is about 1.78, so a 300 px wide portrait
            // preview is 533 px tall and a landscape one is 168 px.
            setMeasuredDimension(width, (int) (((float) width) * ((float) Math.max(phoneWidth, screenHeight) / ((float) Math.min(phoneWidth, screenHeight)))));
        } else {
            setMeasuredDimension(width, (int) (((float) width) / ((float) Math.max(phoneWidth, screenHeight) / ((float) Math.min(phoneWidth, screenHeight)))));
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int i = 0;
        this.paint.setColor(Color.GRAY);
        canvas.drawRect(0.0f, 0.0f, (float) width, (float) height, this.paint);
        for (ItemLayout itemLayout : this.section.getItemLayouts(this.portrait)) {
            float left = ((float) width) * itemLayout.x;
            float top = ((float) height) * itemLayout.y;
            float right = left + (((float) width) * itemLayout.width);
            float bottom = top + (((float) height) * itemLayout.height);
            // The shade steps by 60 every three items, wraps modulo 128 and is then offset by 128:
            // items 0-2 use 128, items 3-5 use 188, items 6-8 use 248 and items 9-11 use 180.
            int i2 = ((i / 3) * 60) % 128;
            int i3 = i + 1;
            switch (i % 3) {
                case 0:
                    i2 = Color.rgb(i2 + 128, 0, 0);
                    break;
                case 1:
                    i2 = Color.rgb(0, i2 + 128, 0);
                    break;
                default:
                    i2 = Color.rgb(0, 0, i2 + 128);
                    break;
            }
            this.paint.setColor(i2);
            // Insetting by 2 px on each side leaves a 4 px gray gap between touching items.
            canvas.drawRect(left + 2.0f, top + 2.0f, right - 2.0f, bottom - 2.0f, this.paint);
            this.paint.setColor(Color.WHITE);
            String valueOf = String.valueOf(i3);
            // The label is centered horizontally by its measured width; vertically the baseline
            // sits half the text size below the center, which only approximates centering.
            canvas.drawText(valueOf, ((right - left) / 2.0f) + left - (this.paint.measureText(valueOf) / 2.0f), ((bottom - top) / 2.0f) + top + (this.paint.getTextSize() / 2.0f), this.paint);
            i = i3;
        }
        super.onDraw(canvas);
    }
}
