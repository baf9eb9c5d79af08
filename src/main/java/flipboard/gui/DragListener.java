package flipboard.gui;

/**
 * Told about a row dragged in an {@link EditableListView} in edit mode.
 */
public interface DragListener {
    /**
     * Gets the adapter item of the dragged row, not its position.
     */
    void onDragStarted(Object item);

    void onDragEnded(Object item);

    /**
     * The dragged row was dropped at another position.
     */
    void moveItem(int fromPosition, int toPosition);
}
