package flipboard.model;

/**
 * Base of the rows of the content drawer and of the search results: the dragged state (a row
 * being dragged in an editable list is hidden in its place).
 */
public abstract class SearchResultBase extends BaseModel implements FeedItem {
    /**
     * Transient, so the drag state is kept out of serialization.
     */
    private transient boolean dragging;

    @Override
    public final void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public boolean isHidden() {
        // Only a dragged row is hidden.
        return dragging;
    }
}
