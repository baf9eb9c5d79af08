package flipboard.gui.flipping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import flipboard.app.ColorResources;
import flipboard.service.FlipboardManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * A book-end page: a blank page with a short label, drawn into its own bitmap. The label position
 * is set by the subclass in {@link #resume()}, in coordinates centred on the view.
 */
public abstract class LabeledFlipPage extends FlipPageTexture {
    /**
     * Set when the end of the book can load more pages.
     */
    public boolean canLoadMore;

    protected float labelX;
    protected float labelY;
    protected float labelWidth;
    protected float labelHeight;
    protected float margin;
    /**
     * Rotation of the label in degrees, 0 or 180.
     */
    protected float rotation;
    protected int viewWidth;
    protected int viewHeight;
    protected long lastChangeTime;

    private String label = "";
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Volatile so a change made by setLabel is seen by the thread that uploads. It starts true so
     * the first upload draws the label.
     */
    private volatile boolean labelChanged = true;

    public LabeledFlipPage(AbstractFlipView view, PageFlipRenderer renderer) {
        super(view, renderer);
        float density = view.getResources().getDisplayMetrics().density;
        labelPaint.setTextSize(16 * density);
        labelPaint.setColor(0xff808080);
        labelPaint.setTypeface(FlipboardManager.instance.defaultTypeface);
        margin = 20 * density;
    }

    public final void setLabel(String label) {
        // A null or unchanged label is ignored, which avoids drawing a new bitmap.
        if (label != null && !label.equals(this.label)) {
            this.label = label;
            measureLabel();
            labelChanged = true;
            owner.requestRender2();
        }
    }

    public final void setVisible(boolean visible) {
        hidden = !visible;
    }

    @Override
    protected void resume() {
        super.resume();
        // Width and height are cut to whole pixels for the label bitmap.
        viewWidth = (int) width;
        viewHeight = (int) height;
        measureLabel();
        labelChanged = true;
    }

    private void measureLabel() {
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        labelWidth = labelPaint.measureText(label);
        labelHeight = metrics.descent - metrics.ascent;
    }

    @Override
    public final boolean needsUpload() {
        // Bitmap.createBitmap rejects a zero size, so a pending label waits until the view has
        // been measured.
        return (labelChanged && viewWidth > 0 && viewHeight > 0) || super.needsUpload();
    }

    @Override
    public final void upload(GL10 gl) {
        if (labelChanged && viewWidth > 0 && viewHeight > 0) {
            // Cleared before drawing, so a setLabel that arrives during the draw marks the page
            // again and is not lost.
            labelChanged = false;
            setBitmap(new PageBitmap(drawLabel(), false));
        }
        super.upload(gl);
    }

    @Override
    public final void release(GL10 gl) {
        super.release(gl);
        // The GL texture is gone after release, so the label must be drawn again on the next
        // upload.
        labelChanged = true;
    }

    /**
     * The page background with the label centred on (labelX, labelY) from the view's centre.
     */
    private Bitmap drawLabel() {
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(owner.getResources().getColor(ColorResources.flipPageBackground));
        float centerX = viewWidth / 2f + labelX;
        float centerY = viewHeight / 2f + labelY;
        canvas.save();
        // The rotation turns about the label's centre, so 180 degrees turns the label in place.
        canvas.rotate(rotation, centerX, centerY);
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        // Text is drawn from its baseline. Taking off half of ascent plus descent centres it on
        // centerY: ascent -15 and descent 5 put the baseline 5 below the centre.
        canvas.drawText(label, centerX - labelWidth / 2, centerY - (metrics.ascent + metrics.descent) / 2, labelPaint);
        canvas.restore();
        return bitmap;
    }
}
