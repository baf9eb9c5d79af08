package flipboard.gui.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Grid of square cells laid out in pages side by side; the grid scrolls a page at a time. A long
 * press picks a cell up: it follows the finger, the other cells make room where it is over, and
 * dragging it to the left or right edge turns the page. The adapter keeps the new order.
 */
public class PagedDragDropGrid extends HorizontalScrollView implements View.OnLongClickListener, View.OnClickListener {
    /**
     * The only child of the scroll view. Every cell lives here, with the pages side by side.
     */
    private final CellLayout cells;
    private MagazineGridAdapter adapter;
    private View previousButton;
    private DragScrollListener scrollListener;
    private int pageWidth;
    private int pageHeight;
    private int currentPage;

    /**
     * Last touch point, in the coordinates of the cells.
     */
    private float touchX;
    private float touchY;
    /**
     * The cell being dragged, or null.
     */
    private View dragged;
    /**
     * Place of the dragged cell among the cells. After each accepted move it matches the cell's
     * position in the adapter.
     */
    private int dragIndex;
    /**
     * Offset from the dragged cell's top left corner to the finger at pick-up, so the same point
     * of the cell stays under the finger.
     */
    private float grabX;
    private float grabY;
    /**
     * Set once a drag at an edge turned the page, until the drag leaves the edge.
     */
    private boolean edgeTurned;

    public PagedDragDropGrid(Context context) {
        this(context, null);
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        cells = new CellLayout(context);
        addView(cells, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the adapter's cells; the previous button, when given, turns back a page.
     */
    public final void attach(MagazineGridAdapter adapter, View previousButton) {
        this.adapter = adapter;
        this.previousButton = previousButton;
        if (previousButton != null) {
            previousButton.setOnClickListener(this);
        }
        reload();
    }

    /**
     * Size of one page; the cells are a page's width divided by the adapter's column count.
     */
    public final void setPageSize(int width, int height) {
        this.pageWidth = width;
        this.pageHeight = height;
        reload();
    }

    public final void setScrollListener(DragScrollListener listener) {
        this.scrollListener = listener;
    }

    final void showMessage(String message) {
        if (scrollListener != null) {
            scrollListener.onMessage(message);
        }
    }

    /**
     * Rows of cells a page holds; all of them until the grid has a page size.
     */
    final int getRowsPerPage() {
        if (adapter == null || pageWidth <= 0 || pageHeight <= 0) {
            // Integer.MAX_VALUE stands for no limit. cellIndexAt and CellLayout check for it.
            return Integer.MAX_VALUE;
        }
        // For example, a page 500 high with cells of 160 holds 3 rows. It is at least 1 even when
        // a cell is taller than the page.
        return Math.max(1, pageHeight / getCellSize());
    }

    private int getPageWidth() {
        // Falls back to the view's own width until setPageSize gives one. That width is 0 before
        // the first layout.
        return pageWidth > 0 ? pageWidth : getWidth();
    }

    private int getCellSize() {
        // At least 1, so dividing by the cell size never divides by zero. For example, 720 wide
        // with 4 columns gives cells of 180.
        return Math.max(1, getPageWidth() / adapter.getColumnCount());
    }

    /**
     * Builds the cells again from the adapter.
     */
    private void reload() {
        // Ends any drag first, because the dragged view is about to be removed with the rest.
        endDrag();
        cells.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.model.size(); i++) {
            View cell = adapter.createView(i);
            cell.setOnLongClickListener(this);
            cells.addView(cell);
        }
        cells.requestLayout();
        // Keeps the current page within the new page count.
        currentPage = Math.min(currentPage, adapter.getPageCount() - 1);
        // Jumps straight there, with no animation.
        scrollTo(currentPage * getPageWidth(), 0);
        updatePreviousButton();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Pages
    ///////////////////////////////////////////////////////////////////////////

    public final int getCurrentPage() {
        return currentPage;
    }

    public final void scrollToPage(int page) {
        if (adapter == null) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, adapter.getPageCount() - 1));
        smoothScrollTo(currentPage * getPageWidth(), 0);
        updatePreviousButton();
    }

    private void updatePreviousButton() {
        if (previousButton != null) {
            previousButton.setVisibility(currentPage > 0 ? VISIBLE : GONE);
        }
    }

    /**
     * The previous button was clicked.
     */
    @Override
    public final void onClick(View v) {
        scrollToPage(currentPage - 1);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Touch and drag
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Records the point before the children see the event. onLongClick only gets the cell, so
        // it reads the finger from here. Adding the scroll turns view coordinates into cell
        // coordinates.
        touchX = event.getX() + getScrollX();
        touchY = event.getY() + getScrollY();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While a cell is dragged, the grid takes every event from the children, so moves reach
        // onTouchEvent and not the cell.
        return dragged != null || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragged != null) {
            // The scroll view's own scrolling is skipped while dragging.
            drag(event);
            return true;
        }
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        // Only with a known page width, since the page is found by dividing by it.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getPageWidth() > 0) {
            // Lets go between two pages: the nearer one is shown whole.
            scrollToPage(Math.round(getScrollX() / (float) getPageWidth()));
        }
        return handled;
    }

    /**
     * A long press on a cell picks it up.
     */
    @Override
    public final boolean onLongClick(View cell) {
        if (adapter == null || dragged != null) {
            return false;
        }
        dragged = cell;
        dragIndex = cells.indexOfChild(cell);
        // The grab offset is taken against the cell's layout place.
        grabX = touchX - cell.getLeft();
        grabY = touchY - cell.getTop();
        edgeTurned = false;
        cell.setAlpha(0.6f);
        if (getParent() != null) {
            // Stops ancestors from taking over the gesture while the cell is carried.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void drag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                followTouch();
                int target = cellIndexAt(touchX, touchY);
                // The adapter must accept the move first. The view order changes only when
                // moveItem returns true, so views and model keep the same order.
                if (target >= 0 && target != dragIndex && adapter.moveItem(dragIndex, target)) {
                    // Removing and adding again shifts every cell between the two places by one.
                    cells.removeViewAt(dragIndex);
                    cells.addView(dragged, target);
                    dragIndex = target;
                    // The tags follow the new places.
                    retag();
                }
                // Uses the view x, not touchX, because the edges belong to the visible area, not
                // to the cells.
                turnPageAtEdge(event.getX());
                if (scrollListener != null) {
                    int[] window = new int[2];
                    getRootView().getLocationOnScreen(window);
                    // Raw y less the root view's screen top gives the finger's height within the
                    // window.
                    scrollListener.onScroll((int) event.getRawY() - window[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                // After the drop, the current page is shown whole.
                scrollToPage(currentPage);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the dragged cell under the finger, from wherever its place now is.
     */
    private void followTouch() {
        if (dragged != null) {
            // The translation is counted from the cell's current layout place. If that place
            // moved, the cell still stays under the finger.
            dragged.setTranslationX(touchX - grabX - dragged.getLeft());
            dragged.setTranslationY(touchY - grabY - dragged.getTop());
        }
    }

    private void turnPageAtEdge(float x) {
        // The edge band is a third of a cell. For example, cells of 180 give 60 px at each side.
        int edge = getCellSize() / 3;
        if (x > getWidth() - edge) {
            // Turns one page per visit to an edge. The finger must leave the band before it can
            // turn another.
            if (!edgeTurned) {
                edgeTurned = true;
                scrollToPage(currentPage + 1);
            }
        } else if (x < edge) {
            if (!edgeTurned) {
                edgeTurned = true;
                scrollToPage(currentPage - 1);
            }
        } else {
            edgeTurned = false;
        }
    }

    private void endDrag() {
        if (dragged != null) {
            dragged.setTranslationX(0);
            dragged.setTranslationY(0);
            dragged.setAlpha(1);
            dragged = null;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    /**
     * Index of the cell place under a point of the cells, or -1.
     */
    private int cellIndexAt(float x, float y) {
        int cell = getCellSize();
        int width = getPageWidth();
        if (x < 0 || y < 0 || width <= 0) {
            return -1;
        }
        int columns = adapter.getColumnCount();
        // For example, width 720, cells of 180 and x = 900 give page 1, column 1.
        int page = (int) (x / width);
        int column = (int) ((x - page * width) / cell);
        int row = (int) (y / cell);
        int rows = getRowsPerPage();
        if (column >= columns || row >= rows) {
            return -1;
        }
        int capacity = adapter.getPageCapacity();
        // With unlimited capacity, every cell is on page 0.
        int index = (capacity == Integer.MAX_VALUE ? 0 : page * capacity) + row * columns + column;
        // Places after the last cell give -1.
        return index < cells.getChildCount() ? index : -1;
    }

    /**
     * Gives every cell's tag the row and column of its place.
     */
    private void retag() {
        int columns = adapter.getColumnCount();
        for (int i = 0; i < cells.getChildCount(); i++) {
            Object tag = cells.getChildAt(i).getTag();
            // Only GridItemTag tags are updated. For example, with 4 columns, index 6 gets row 1,
            // column 2.
            if (tag instanceof GridItemTag) {
                ((GridItemTag) tag).moveTo(i / columns, i % columns);
            }
        }
    }

    /**
     * Holds the cells: pages of a page's width side by side, each filled row by row.
     */
    private final class CellLayout extends ViewGroup {

        CellLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (adapter == null || getPageWidth() <= 0) {
                // Without a page width, it takes the size it is offered.
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
                return;
            }
            int cell = getCellSize();
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(spec, spec);
            }
            int rows = getRowsPerPage();
            // With unlimited rows, the height fits all cells, rounding up. For example, 10 cells
            // in 4 columns make 3 rows.
            int height = rows == Integer.MAX_VALUE
                    ? ((getChildCount() + adapter.getColumnCount() - 1) / adapter.getColumnCount()) * cell
                    : pageHeight;
            // Wide enough for all pages side by side.
            setMeasuredDimension(adapter.getPageCount() * getPageWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (adapter == null || getPageWidth() <= 0) {
                return;
            }
            int cell = getCellSize();
            int columns = adapter.getColumnCount();
            int capacity = adapter.getPageCapacity();
            for (int i = 0; i < getChildCount(); i++) {
                // For example, with a capacity of 12, index 13 is page 1, place 1.
                int page = capacity == Integer.MAX_VALUE ? 0 : i / capacity;
                int place = capacity == Integer.MAX_VALUE ? i : i % capacity;
                int left = page * getPageWidth() + (place % columns) * cell;
                int top = (place / columns) * cell;
                getChildAt(i).layout(left, top, left + cell, top + cell);
            }
            // Layout may have moved the dragged cell's place, so its translation is set again.
            followTouch();
        }
    }
}
