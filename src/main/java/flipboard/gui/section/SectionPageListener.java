/*
 * When content changes, refreshes the fragment's cover item; nothing happens when there is none.
 */
package flipboard.gui.section;

final class SectionPageListener implements SectionUpdateListener2 {
	final SectionFragment2 owner;
	
	SectionPageListener(SectionFragment2 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onContentChanged() {
		if(owner.coverItem != null) {
			owner.coverItem.refresh();
		}
	}
}
