/*
 * Opens the social helper's item actions for an author. The clicked view's tag must hold an
 * author, which is passed with the activity and section and a null item. Other tags are ignored.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.Author2;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

final class SectionTagClickListener implements View.OnClickListener {
	    final Section section;
	    final FlipboardActivity activity;

	    SectionTagClickListener(FlipboardActivity a, Section s) {
	        activity = a;
	        section = s;
	    }

	    @Override
	    public final void onClick(View v) {
	        if (v.getTag() != null && v.getTag() instanceof Author2) {
			    Author2 author = (Author2) v.getTag();
			    SocialHelper.showItemActions(activity, section, author, null);
	        }
	    }
	}
