/*
 * Copies the feed items of one section from a stored query's results into a MatrixCursor.
 * loadItems walks the result rows, parses each row's descriptor blob into a Feed, and at the first
 * row whose section id matches reads that row's items blob, keeping the items that suit the
 * requested content type; addItemRow writes each kept item as one row. Any exception is logged and
 * ends the load, and rows already added stay in the cursor.
 */
package flipboard.remoteservice;

import android.database.MatrixCursor;

import flipboard.json.JsonParser;
import flipboard.model.Feed;
import flipboard.model.FeedItem2;
import flipboard.service.QueryTask;

final class FeedItemCursorFiller extends QueryTask {

	final FLFeedItemContentProvider provider;
	final String query;
	final String sectionId;
	final ContentType contentType;
	final MatrixCursor cursor;

	FeedItemCursorFiller(FLFeedItemContentProvider provider, String query, String sectionId, ContentType contentType, MatrixCursor cursor) {
		this.provider = provider;
		this.query = query;
		this.sectionId = sectionId;
		this.contentType = contentType;
		this.cursor = cursor;
	}

	@Override
	public final void loadItems() {
		try {
			runQuery(query);

			if (resultCursor != null) {
				resultCursor.moveToFirst();
				byte[] descBytes;
				byte[] itemBytes;
				while (!resultCursor.isAfterLast()) {
					descBytes = getBlob("descriptor");
					if (descBytes != null) {
						JsonParser parser = new JsonParser(descBytes);
						Feed feed = parser.parseFeed();
						// Only the first section with a matching identifier is used
						if (feed.sectionId != null && feed.sectionId.equals(sectionId)) {
							itemBytes = getBlob("items");
							if (itemBytes != null) {
								parser = new JsonParser(itemBytes);
								for (FeedItem2 item : parser.readItems()) {
									// Only TEXT and AUDIO requests add rows; for any other content
									// type every item is passed over.
									if (contentType == ContentType.TEXT && item.type.equals("post")) {
										if ((item.text != null && item.text.length() > 0) ||
												(item.getCanonicalUrl() != null && item.getCanonicalUrl().length() > 0)) {
											addItemRow(cursor, item);
										} else {
											FLFeedItemContentProvider.LOG.warn("Text item without text, skipping");
										}
									} else if (contentType == ContentType.AUDIO && item.type.equals("audio")) {
										if (item.audioUrl == null && item.children != null && item.children.size() > 0 && item.children.get(0).audioUrl != null) {
											// For a grouped item, use the first child, which carries the audio URL.
											item = item.children.get(0);
										}
										// An audio item with no URL of its own, and none on its
										// first child, is skipped.
										if (item.audioUrl != null) {
											addItemRow(cursor, item);
										} else {
											FLFeedItemContentProvider.LOG.warn("Audio item without a URL, skipping");
										}
									}
								}
							}
							break;
						}
					}
					resultCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			FLFeedItemContentProvider.LOG.error(e);
		}
	}

	private void addItemRow(MatrixCursor cursor, FeedItem2 item) {
		String text;
		// Empty text does not fall back: a post with text "" and a canonical URL passes the filter
		// above but gets "" in this column.
		if (item.text != null) {
			text = item.text;
		} else {
			text = item.getCanonicalUrl();
		}
		// MatrixCursor.addRow throws if this eight-value array's length differs from the cursor's
		// column count.
		cursor.addRow(new String[] {
			item.id,
			item.getTitle(),
			text,
			item.getByline(),
			contentType.name(),
			item.sourceLink,
			item.getServiceName(),
			String.valueOf(item.dateCreated)
		});
	}
}
