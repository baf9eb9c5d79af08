/*
 * Builds one page view for each section group except the one at skipIndex, then posts the finished
 * list to AddViewsTask on the main thread for insertion. Ad groups get an AdSectionView that wraps
 * an inflated AdImageItemTablet. An ad with no image for imageOrientation gets no page, so the
 * built list can be shorter than groups. Every other group gets its page from the fragment's
 * createPageView. When the fragment has no activity, nothing is built or posted.
 */
package flipboard.gui.section;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import flipboard.app.LayoutRes;
import flipboard.gui.item.AdImageItemTablet;
import flipboard.service.AdSlot;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

final class AdGroupBuildTask implements Runnable {
	final SectionFragment2 owner;
	final List groups;
	final int skipIndex;
	final int imageOrientation;
	final int insertIndex;
	  
	AdGroupBuildTask(SectionFragment2 owner, List groups, int skipIndex, int imageOrientation, int insertIndex) {
		this.owner = owner;
		this.groups = groups;
		this.skipIndex = skipIndex;
		this.imageOrientation = imageOrientation;
		this.insertIndex = insertIndex;
	}
	
	@Override
	public final void run() {
		// groups.size() is only the starting capacity; skipped entries leave the list shorter.
		List pages = new ArrayList(groups.size());
		FragmentActivity activity = owner.getActivity();
		if (activity != null) {
			for (int i = 0; i < groups.size(); i++) {
				// The group at skipIndex is left out, so every later page moves down one place in
				// the built list.
				if (i != skipIndex) {
					Group group = (Group) groups.get(i);
					if (group instanceof Group.AdGroup) {
						// ads without an image get no page
						AdSlot adSource = ((Group.AdGroup) group).adSource;
						if (adSource.hasImage(imageOrientation)) {
							SectionView2 adSectionView = new AdSectionView(activity, group, adSource);
							AdImageItemTablet adImageTablet = (AdImageItemTablet)
							    View.inflate(activity, LayoutRes.adImageItemTablet, null);
							adImageTablet.setAdSlot(adSource);
							adSectionView.addItemView(adImageTablet);
							// Ad pages draw the section header over their content.
							adSectionView.headerOverlay = true;
							pages.add(adSectionView);
						}
					} else {
						pages.add(owner.createPageView(activity, group));
					}
				}
			}
			// The views are created here, but they are added to the pager only inside
			// AddViewsTask.
			FlipboardManager.instance.runOnMainThread(new AddViewsTask(this, pages));
		}
	}
}
