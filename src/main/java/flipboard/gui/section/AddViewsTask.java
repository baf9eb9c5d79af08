/*
 * Inserts the pages built by AdGroupBuildTask into the pager, binding each to the section and
 * applying its items. Only non-ad pages get the fragment's scrubber.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlippingContainer2;

import java.util.List;

final class AddViewsTask implements Runnable {
	final List groups;
	final AdGroupBuildTask owner;
	
	AddViewsTask(AdGroupBuildTask owner, List groups) {
		this.owner = owner;
		this.groups = groups;
	}
	
	@Override
	public final void run() {
		FlippingContainer2 pager = owner.owner.getSectionView();
		if (pager != null) {
			int indexOffset = 0;
			for (int i = 0; i < groups.size(); i++) {
				// From insertIndex on, each page goes one slot further; with insertIndex 2, four
				// pages land at positions 0, 1, 3 and 4, skipping slot 2.
				if (i == this.owner.insertIndex) {
					indexOffset = 1;
				}
				SectionView2 surfaceView = (SectionView2) groups.get(i);
				if (!(surfaceView instanceof AdSectionView)) {
					surfaceView.setScrubber(this.owner.owner.scrubber);
				}
				surfaceView.bindSection(this.owner.owner.section);
				surfaceView.applyItems();
				pager.insertFlippableView(i + indexOffset, surfaceView);
			}
		}
	}
}
