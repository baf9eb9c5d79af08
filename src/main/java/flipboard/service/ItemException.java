/*
 * An IOException that carries the feed item it concerns. The item's toString becomes the message,
 * so the item must not be null.
 */
package flipboard.service;

import java.io.IOException;

import flipboard.model.FeedItem2;

public final class ItemException extends IOException {
	public final FeedItem2 item;

	public ItemException(FeedItem2 item2) {
		super(item2.toString());
		assert item2 != null;
		this.item = item2;
	}
}
