package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.gui.TextHost;
import flipboard.model.AdItem;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Pagebox shown as a grid: one cell per promoted section, two columns, each cell with the
 * section's image and title. A tap on a cell opens that section. Cells line up with the items of
 * {@link #data}, so {@link PageboxGridLoader} can put a better image into cell i for item i.
 */
public class PageboxGrid extends ViewGroup implements AdItemRenderer {
    public static final int LAYOUT_RES = LayoutRes.pagebox_grid;
    static final int COLUMNS = 2;

    FeedItem2 item;
    /**
     * The pagebox shown; its items are the promoted sections.
     */
    AdItem data;
    /**
     * Kept in the same order as data.items and the children, so index i means the same entry
     * everywhere.
     */
    final List<View> itemViews = new ArrayList<View>();

    public PageboxGrid(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
    }

    @Override
    public final void bind(Section section, FeedItem2 feedItem2) {
        this.item = feedItem2;
        setTag(feedItem2);
    }

    /**
     * Builds one cell per item of the pagebox.
     */
    @Override
    public final void setAd(AdItem ad) {
        data = ad;
        removeAllViews();
        itemViews.clear();
        // A null ad, or one without items, leaves the grid empty.
        if (data == null || data.items == null) {
            return;
        }
        for (FeedItem2 entry : data.items) {
            View cell = View.inflate(getContext(), LayoutRes.pagebox_item, null);
            // Each cell's tag is its pagebox entry.
            cell.setTag(entry);
            ((TextHost) cell.findViewById(IdRes.title)).setText(entry.title);
            // Without an image, the cell keeps what its layout shows by default.
            if (entry.getImage() != null) {
                ((FLImageView) cell.findViewById(IdRes.pageboxImage)).setImage(entry.getImage());
            }
            itemViews.add(cell);
            addView(cell);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Rows are rounded up: 5 cells give 3 rows. There is always at least 1 row, so an empty
        // grid never divides by zero.
        int rowCount = Math.max(1, (itemViews.size() + COLUMNS - 1) / COLUMNS);
        // Width 1000 with padding 20 on each side gives cells 480 wide.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / rowCount;
        for (View cell : itemViews) {
            cell.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // Takes the full size from the specs, whatever their mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cells fill the grid row by row, left to right.
        for (int i = 0; i < itemViews.size(); i++) {
            View cell = itemViews.get(i);
            // Cell 3 goes to column 1 of row 1. All cells share one size, so the measured size of
            // each cell sets the spacing.
            int left = getPaddingLeft() + (i % COLUMNS) * cell.getMeasuredWidth();
            int top = getPaddingTop() + (i / COLUMNS) * cell.getMeasuredHeight();
            cell.layout(left, top, left + cell.getMeasuredWidth(), top + cell.getMeasuredHeight());
        }
    }

    @Override
    public final FeedItem2 getItem() {
        return this.item;
    }

    @Override
    public final void recycle() {

    }
}
