/*
 * Share action for item views. The feed item is read from the clicked view's tag and passed with
 * the activity and section to the social helper's login-then-share call. Other tags are ignored.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

final class SecondaryItemTagClickListener implements View.OnClickListener {
	    final Section section;
	    final FlipboardActivity activity;

	    SecondaryItemTagClickListener(FlipboardActivity a, Section s) {
	        activity = a;
	        section = s;
	    }

	    @Override
	    public final void onClick(View v) {
	        if (v.getTag() != null && v.getTag() instanceof FeedItem2) {
			    FeedItem2 fi = (FeedItem2) v.getTag();
			    SocialHelper.promptLoginThenShare(activity, section, fi);
	        }
	    }
	}
