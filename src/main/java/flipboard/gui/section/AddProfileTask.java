/*
 * Binds the FollowProfileView to the section and puts it in place of the pager's first flippable
 * view; when the section view is gone, nothing happens.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlippingContainer2;

final class AddProfileTask implements Runnable {
	final SectionUpdateListener owner;
	final FollowProfileView dialog;
	  
	AddProfileTask(SectionUpdateListener owner, FollowProfileView dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public final void run() {
		FlippingContainer2 pager = owner.owner.getSectionView();
		if (pager != null) {
			dialog.bindSection(owner.owner.section);
			pager.replaceFlippableView(0, dialog);
		}
	}
}
