package flipboard.gui.item;

import flipboard.model.FeedItem2;
import flipboard.service.Section;

/**
 * Binding contract for views that show one section item.
 */
public interface SectionItemActions {

    /**
     * Binds the view to a section and one of its items.
     *
     * @param feedItem The item to show
     */
    public void bind(Section section, FeedItem2 feedItem);

    /**
     * Releases whatever bind attached so the view can be reused.
     */
    public void recycle();

    /**
     * Get the feed item
     *
     * @return feed item
     */
    public FeedItem2 getItem();
}
