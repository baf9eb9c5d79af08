package flipboard.gui.item;

import flipboard.model.FeedItem2;

/**
 * Interface for item views that provide a feed item
 */
public interface ItemProvider {
	/**
	 * Get the current feed item
	 * @return the current feed item
	 */
	FeedItem2 getItem();
}
