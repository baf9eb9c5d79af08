/*
 * Like toggle for item views. The clicked view's tag must hold a feed item, whose like is toggled
 * for the activity and section. Views with any other tag, or none, are ignored.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

final class ItemTagClickListener implements View.OnClickListener {
	    final Section section;
	    final FlipboardActivity activity;

	    ItemTagClickListener(FlipboardActivity a, Section s) {
	        activity = a;
	        section = s;
	    }

	    @Override
	    public final void onClick(View v) {
	        if (v.getTag() != null && v.getTag() instanceof FeedItem2) {
			    SocialHelper.toggleLike((FeedItem2) v.getTag(), activity, section);
	        }
	    }
	}
