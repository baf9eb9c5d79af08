package flipboard.gui.grid;

/**
 * Hears about a drag in a {@link PagedDragDropGrid}, so the screen around the grid can follow it.
 */
public interface DragScrollListener {

    /**
     * The dragged cell moved; y is the drag point in window coordinates.
     */
    void onScroll(int y);

    /**
     * A message for the user about the drag, such as a move that is not allowed.
     */
    void onMessage(String message);
}
