package flipboard.model;

/**
 * A view or screen that shows an item and wants to hear when the item changes (likes, comments,
 * read state); see {@link BaseItem#addObserver}.
 */
public interface FeedSectionRef {

    /**
     * Called with the changed item, on whatever thread made the change.
     */
    void onSectionChanged(SectionEvent event);
}
