/*
 * Turns a touch-down on an enabled row, while editing, into a drag: the row is copied into a
 * bitmap and hidden, finger moves reposition that copy, which dispatchDraw paints over the list,
 * and lifting or cancelling the touch ends the drag. The drag's state is kept in dragImage,
 * dragRow, dragPosition, dragTop and touchOffset, and a non-null dragImage marks a drag in
 * progress. Holding the copy at the top or bottom limit schedules a repeating scroll task on the
 * shared timer.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import flipboard.service.FlipboardManager;

import java.util.TimerTask;

/**
 * List whose rows can be reordered by dragging while it is in edit mode. The dragged row is drawn
 * as an image following the finger; near the top or bottom edge the list scrolls by itself. The
 * {@link DragListener} hears when a drag starts and ends, and where the row was dropped.
 */
public class EditableListView extends ListView {
    /**
     * Only gates the start of a drag; a drag already running ends when editing is switched off.
     */
    private boolean editing;
    private DragListener dragListener;

    /**
     * Image of the dragged row, null while nothing is dragged.
     */
    Bitmap dragImage;
    /**
     * Distance from the top of the dragged row to the finger.
     */
    int touchOffset;
    /**
     * Y of the dragged copy's top in view coordinates, kept between getTopLimit and
     * getBottomLimit; its middle picks the drop row.
     */
    private int dragTop;
    /**
     * Adapter position of the dragged row, INVALID_POSITION while nothing is dragged.
     */
    private int dragPosition = INVALID_POSITION;
    private View dragRow;
    /**
     * The auto-scroll task now scheduled, or null; at most one runs at a time.
     */
    private TimerTask scrollTask;

    public EditableListView(Context context) {
        super(context);
    }

    public EditableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final boolean isEditing() {
        return editing;
    }

    public final void setEditing(boolean editing) {
        if (!editing) {
            // Ends a running drag without a drop before the flag changes, so the hidden row comes
            // back and moveItem is not called.
            endDrag(false);
        }
        this.editing = editing;
        invalidateViews();
    }

    public final void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true claims the whole gesture from the rows, so the following moves reach
        // onTouchEvent; other down events go through normal list handling.
        if (editing && event.getAction() == MotionEvent.ACTION_DOWN && startDrag((int) event.getX(), (int) event.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragImage == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveDragImage((int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                endDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(false);
                break;
            default:
                break;
        }
        // Every event is consumed during a drag, so the list itself does not scroll or click under
        // the finger.
        return true;
    }

    private boolean startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        // Rows the adapter reports as disabled cannot be dragged.
        if (position == INVALID_POSITION || !getAdapter().isEnabled(position)) {
            return false;
        }
        // getChildAt counts only visible children: position 12 with first visible 10 is child 2.
        View row = getChildAt(position - getFirstVisiblePosition());
        // A row with zero width or height cannot be copied, since Bitmap.createBitmap rejects zero
        // sizes.
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return false;
        }
        Bitmap image = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(image));
        dragImage = image;
        dragRow = row;
        dragPosition = position;
        // Keeps the grabbed point under the finger: row top 300 and touch at 320 give offset 20,
        // so a finger at 400 puts the copy's top at 380.
        touchOffset = y - row.getTop();
        dragTop = row.getTop();
        // The real row is hidden so only the moving copy shows; endDrag makes it visible again.
        row.setVisibility(INVISIBLE);
        if (dragListener != null) {
            dragListener.onDragStarted(getAdapter().getItem(position));
        }
        invalidate();
        return true;
    }

    /**
     * Moves the dragged row to follow a finger at y, and scrolls when it reaches an edge.
     */
    final void moveDragImage(int y) {
        if (dragImage == null) {
            return;
        }
        // Clamps the copy inside the list: height 1000, no padding and a 100 px copy give a bottom
        // limit of 900, so a wanted top of 950 becomes 900.
        dragTop = Math.max(getTopLimit(), Math.min(getBottomLimit(), y - touchOffset));
        invalidate();
        // Scrolling runs only while the copy is pinned at a limit and the list can still move that
        // way; otherwise it stops.
        if (dragTop <= getTopLimit() && canScrollUp()) {
            startScroll(new AutoScrollUpTask(this));
        } else if (dragTop >= getBottomLimit() && canScrollDown()) {
            startScroll(new AutoScrollDownTask(this));
        } else {
            cancelScroll();
        }
    }

    private void startScroll(TimerTask task) {
        // A task of the same class already running is kept, so repeated moves at one edge do not
        // restart it; a change of direction cancels the old task first.
        if (scrollTask != null && scrollTask.getClass() == task.getClass()) {
            return;
        }
        cancelScroll();
        scrollTask = task;
        // Runs at once, then every 50 ms on the shared timer.
        FlipboardManager.instance.sharedTimer.schedule(task, 0, 50);
    }

    final void cancelScroll() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
    }

    final int getTopLimit() {
        return getPaddingTop();
    }

    final int getBottomLimit() {
        // Subtracts the copy's height so the whole copy stays inside the padding.
        return getHeight() - getPaddingBottom() - (dragImage != null ? dragImage.getHeight() : 0);
    }

    final boolean canScrollUp() {
        return canScrollVertically(-1);
    }

    final boolean canScrollDown() {
        return canScrollVertically(1);
    }

    private void endDrag(boolean drop) {
        // Scrolling is cancelled even when no drag is running.
        cancelScroll();
        if (dragImage == null) {
            return;
        }
        // The drop row is the one under the copy's centre: dragTop 380 with a 100 px copy tests y
        // 430.
        int target = pointToPosition(getWidth() / 2, dragTop + dragImage.getHeight() / 2);
        // Read while dragPosition is still valid.
        Object item = getAdapter().getItem(dragPosition);
        dragRow.setVisibility(VISIBLE);
        dragImage = null;
        dragRow = null;
        int from = dragPosition;
        dragPosition = INVALID_POSITION;
        if (dragListener != null) {
            // moveItem is called only for a drop on a different valid row; onDragEnded is called
            // for every drag that ends.
            if (drop && target != INVALID_POSITION && target != from) {
                dragListener.moveItem(from, target);
            }
            dragListener.onDragEnded(item);
        }
        // Rebinds the rows after the listener may have reordered the data.
        invalidateViews();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the copy lies above them.
        super.dispatchDraw(canvas);
        if (dragImage != null) {
            canvas.drawBitmap(dragImage, 0, dragTop, null);
        }
    }
}
