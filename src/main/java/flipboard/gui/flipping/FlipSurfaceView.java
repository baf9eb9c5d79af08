package flipboard.gui.flipping;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * The GL surface a flip view draws its flipping pages on. It remembers whether a surface exists,
 * so the flip view knows whether posted work will reach the main thread through the renderer's
 * frames or has to be posted directly.
 */
final class FlipSurfaceView extends GLSurfaceView {
    final AbstractFlipView flipView;
    /**
     * Volatile because callers on other threads read it without a lock.
     */
    private volatile boolean hasSurface;

    FlipSurfaceView(AbstractFlipView flipView, Context context) {
        super(context);
        this.flipView = flipView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        hasSurface = true;
        // The pages get their bitmaps now that they can be drawn.
        flipView.refreshPages();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before the surface goes, so no runnable is handed to a renderer that will draw
        // no more frames.
        hasSurface = false;
        super.surfaceDestroyed(holder);
    }

    /**
     * True while frames are drawn, so runnables handed to the renderer are posted on.
     */
    final boolean hasSurface() {
        return hasSurface;
    }
}
