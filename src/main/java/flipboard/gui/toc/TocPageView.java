package flipboard.gui.toc;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.ColorResources;
import flipboard.gui.FLBusyView;
import flipboard.gui.actionbar.FLActionBar;

/**
 * A page of the table of contents: a header bar (title, refresh and content guide actions, the
 * overflow menu and a busy indicator while the sections update) over the page's content.
 * The page is {@link #ready} once its content is laid out; until then its flip bitmap is not
 * taken.
 */
public abstract class TocPageView extends ViewGroup {
    /**
     * Backgrounds of the pages' tiles without an image, by page index.
     */
    public static final int[] backgroundResIds = {
            ColorResources.toc_background_0,
            ColorResources.toc_background_1,
            ColorResources.toc_background_2,
            ColorResources.toc_background_3,
            ColorResources.toc_background_4,
            ColorResources.toc_background_5,
    };

    /**
     * Set once the content is laid out, so a bitmap of the page shows it.
     */
    public boolean ready;

    final TocView tocView;
    final FLActionBar header;
    private final FLBusyView busyView;

    TocPageView(TocView tocView) {
        super(tocView.getContext());
        this.tocView = tocView;
        Context context = tocView.getContext();
        setBackgroundColor(getResources().getColor(ColorResources.flipPageBackground));
        header = new FLActionBar(context);
        header.configure(false, true);
        // Each page gets its own menu from the view.
        header.setMenu(tocView.createMenu());
        addView(header);
        busyView = new FLBusyView(context);
        busyView.setIndeterminate(true);
        // Hidden until setBusy(true).
        busyView.setVisibility(GONE);
        addView(busyView);
        // A tap on the page closes the header's menu.
        setOnClickListener(new TocPageClickListener(this));
    }

    /**
     * The background of a tile on the page at index that shows no image.
     */
    public static int getBackgroundResId(int index) {
        // abs keeps negative indexes in range; the colors repeat every six pages, e.g. index 7 and
        // -7 both give entry 1.
        return backgroundResIds[Math.abs(index) % backgroundResIds.length];
    }

    public final View getHeaderView() {
        return header;
    }

    /**
     * Lays the header out at the top of the page, measuring it first when it was not yet.
     */
    public final void layoutHeader() {
        // Before the first layout the width is 0, so the display width is used.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Measured again only when the width differs.
        if (header.getMeasuredWidth() != width) {
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    /**
     * Draws the page, header included, into the canvas of its flip bitmap.
     */
    public void drawForScreenshot(Canvas canvas) {
        // A header never laid out has width 0 and would be missing from the bitmap.
        if (header.getWidth() == 0) {
            layoutHeader();
        }
        draw(canvas);
    }

    /**
     * Shows the busy indicator while the sections update.
     */
    final void setBusy(boolean busy) {
        busyView.setVisibility(busy ? VISIBLE : GONE);
    }

    /**
     * Fills the page with its content again, from the current state of its sections.
     */
    abstract void refresh();

    /**
     * Measures and lays out the content in the area below the header.
     */
    abstract void measureContent(int width, int height);

    abstract void layoutContent(int top, int width, int height);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The header gets the full width and its own height; the content gets the rest.
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int headerHeight = header.getMeasuredHeight();
        // A square half the header's height and at least 1 pixel, e.g. 48 for a 96-pixel header.
        int busySpec = MeasureSpec.makeMeasureSpec(Math.max(1, headerHeight / 2), MeasureSpec.EXACTLY);
        busyView.measure(busySpec, busySpec);
        // Clamped at 0 when the header is taller than the page.
        measureContent(width, Math.max(0, height - headerHeight));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int headerHeight = header.getMeasuredHeight();
        header.layout(0, 0, width, headerHeight);
        // The indicator sits in the middle of the header.
        int busyLeft = (width - busyView.getMeasuredWidth()) / 2;
        int busyTop = (headerHeight - busyView.getMeasuredHeight()) / 2;
        busyView.layout(busyLeft, busyTop, busyLeft + busyView.getMeasuredWidth(), busyTop + busyView.getMeasuredHeight());
        // The content starts right under the header.
        layoutContent(headerHeight, width, Math.max(0, b - t - headerHeight));
        // A layout at width 0 does not count, so no blank bitmap is taken.
        if (width > 0) {
            ready = true;
        }
    }
}
