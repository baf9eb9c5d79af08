/*
 * Completes the share request's callback, then shares in one of two ways. When refresh is set, it
 * emails the section's item with the permalink. The email note is the metadata's permalink field,
 * or null without metadata. Otherwise it wraps the permalink in a new section-type FeedItem2 and
 * opens the share options.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.json.JsonMap;
import flipboard.model.FeedItem2;
import flipboard.util.SocialHelper;

final class ShareTask implements Runnable {
	final SectionResultCallback owner;
	final JsonMap metadata;
	final String permalink;
	
	ShareTask(SectionResultCallback owner, JsonMap metadata, String permalink) {
		this.owner = owner;
		this.metadata = metadata;
		this.permalink = permalink;
	}
	
	@Override
	public final void run() {
		owner.callback.done();
		
		if (owner.refresh) {
			FeedItem2 shareSection = owner.fragment.section.getSectionItem();
			// With no metadata, the note is null.
			String note = this.metadata != null ? this.metadata.getString("permalink") : null;
			SocialHelper.sendEmail((FlipboardActivity) owner.fragment.getActivity(),
			    shareSection, this.permalink, note);
		} else {
			FeedItem2 feedItem = new FeedItem2();
			feedItem.sourceLink = this.permalink;
			feedItem.type = "section";
			FlipboardActivity activity = (FlipboardActivity) owner.fragment.getActivity();
			// When the fragment has no activity, the share options are skipped.
			if (activity != null) {
				SocialHelper.showShareOptions(feedItem, owner.fragment.section,
				    activity, activity.getString(StringIds.shareSectionTitle));
			}
		}
	}
}
