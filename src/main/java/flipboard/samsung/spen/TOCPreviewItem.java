/*
 * Copies display fields from a feed item at construction and keeps the preview that shows it.
 */
package flipboard.samsung.spen;

import flipboard.model.FeedItem2;

final class TOCPreviewItem {
	final TOCSectionPreview preview;
	String title;
	String excerpt;
	long timestamp;
	String byline;

	public TOCPreviewItem(TOCSectionPreview _preview, FeedItem2 item) {
		this.preview = _preview;
		this.title = item.getTitle();
		timestamp = item.timestamp;
		byline = item.getByline();
		FeedItem2 sourceItem = item.getSourceItem();
		if (sourceItem != null) {
			excerpt = sourceItem.getExcerpt();
		}
		// Excerpt fallback order is source item, then the item itself, then its stripped text;
		// each step runs only while still null.
		if (excerpt == null) {
			excerpt = item.getExcerpt();
		}
		if (excerpt == null) {
			excerpt = item.getStrippedText();
		}
	}
}
