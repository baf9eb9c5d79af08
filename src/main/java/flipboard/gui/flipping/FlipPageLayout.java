package flipboard.gui.flipping;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A page that knows its neighbouring pages and its container
 */
public final class FlipPageLayout extends FlipPageTexture {
	protected static final FloatBuffer M;
	protected static final FloatBuffer N;
    static {
        // 32 bytes hold eight floats, four 2D points, in native byte order as OpenGL expects from
        // a direct buffer.
        ByteBuffer dlb = ByteBuffer.allocateDirect(32);
        dlb.order(ByteOrder.nativeOrder());
        // These buffers are static, so every page shares the same vertex and texture-coordinate
        // storage.
        M = dlb.asFloatBuffer();
        dlb = ByteBuffer.allocateDirect(32);
        dlb.order(ByteOrder.nativeOrder());
        N = dlb.asFloatBuffer();
    }
    private FlipPageTexture nextPage, previousPage;
    final FlippingContainer container;

    public FlipPageLayout(final AbstractFlipView view, final PageFlipRenderer renderer, final FlippingContainer container) {
        super(view, renderer);
        this.container = container;
    }

    public final void setNextPage(FlipPageTexture page) {
        this.nextPage = page;
    }

    public final void setPreviousPage(FlipPageTexture page) {
        this.previousPage = page;
    }

    @Override
    public final FlipPageTexture getNextPage() {
		return nextPage;
	}

    @Override
    public final FlipPageTexture getPreviousPage() {
		return previousPage;
	}
    
    public Boolean visibleFlag;

    /**
     * Set while the page's content is still loading, so it gets no bitmap yet.
     */
    boolean pending;
    /**
     * For tiles: the tile flips back by itself until cancelled.
     */
    boolean autoReverse;
    boolean cancelled;
    /**
     * For tiles: the flip the tile belongs to; the tile is dropped once it is no longer active.
     */
    FlipTask flipInfo;


    /**
     * Restarts the animation clock with an 800 ms duration.
     */
    public final void reset() {
        this.duration = 800;
        this.startTime = System.currentTimeMillis();
    }


    @Override
    final FloatBuffer getVertices() {
        return M;
    }

    @Override
    final FloatBuffer getTexCoords() {
        return N;
    }
}
