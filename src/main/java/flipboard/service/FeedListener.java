package flipboard.service;

import flipboard.model.FeedItem2;

/**
 * delivery of feed-related results.
 */
public interface FeedListener {

	/**
	 * invoked when we receive an item from the server.
	 *
	 * @param item
	 *            the item
	 * @param abbreviated
	 *            the abbreviated
	 */
	void onItem(FeedItem2 item, boolean abbreviated);

	/**
	 * On meta.
	 *
	 * @param result
	 *            the result
	 * @param partial
	 *            the partial
	 */
	void onMeta(FeedItem2 result, boolean partial);

	/**
	 * invoked when we have fully processed a single section.
	 *
	 * @param item
	 *            the item
	 */
	void onSectionLoaded(FeedItem2 item);

	/**
	 * called when we experience an error.
	 * 
	 * @param e
	 *            the e
	 */
	void onError(Exception e);
}
