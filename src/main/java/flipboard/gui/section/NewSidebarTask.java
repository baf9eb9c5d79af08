/*
 * Once sidebar data changes, every page view in the pager updates its sidebar. Each TOC sidebar
 * item that no current group carries is then added to groupSpecs. If the pager is null, nothing is
 * done.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.flipping.FlippingContainer2;
import flipboard.model.AdItem;

import java.util.List;

final class NewSidebarTask implements Runnable {
	final SectionUpdateListener owner;
	  
	NewSidebarTask(SectionUpdateListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		FlippingContainer2 pager = owner.owner.getSectionView();
		if (pager != null) {
			for (FlippingContainer container : pager.getFlippableViews()) {
				((SectionView2) container.getContent()).updateSidebar();
			}
			
			// add any new group specs
			List<AdItem> pageboxes = owner.owner.section.getTocSidebars();
			// Each item is compared by id against every group, costing sidebars times groups
			// comparisons.
			for (AdItem pagebox : pageboxes) {
				boolean found = false;
				for (int i = 0; i < owner.owner.groups.size() && !found; i++) {
					Group group = owner.owner.groups.get(i);
					// Groups without a pagebox never match.
					if (group.pagebox != null && group.pagebox.id.equals(pagebox.id)) {
						found = true;
					}
				}
				
				if (!found) {
					// new pagebox found, so add the spec
					owner.owner.groupSpecs.add(pagebox);
				}
			}
		}
	}
}
