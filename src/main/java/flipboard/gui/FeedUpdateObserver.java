/*
 * Observes a Section while it loads and pushes its items into the drawer. Each change loads the
 * section's items. A non-empty list is posted to the main thread as a SectionItemsTask, and the
 * items are marked read.
 */
package flipboard.gui;

import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionUpdateType;
import flipboard.util.Observer;

import java.util.List;

final class FeedUpdateObserver implements Observer {
    FeedUpdateObserver(ContentDrawerView drawerView) {
        this.drawerView = drawerView;
    }

    @Override
    public final void onChange(Object observable, Object data, Object arg) {
        Section section = (Section) observable;
        SectionUpdateType update = (SectionUpdateType) data;
        List<FeedItem2> items = section.loadItems();
        // END_UPDATE, EXCEPTION and RELOGIN all count as the end of an update. Only at that point
        // does the observer detach and notify the drawer, and only if the section has extra items.
        boolean endOfList = update == SectionUpdateType.END_UPDATE ||
                update == SectionUpdateType.EXCEPTION || update == SectionUpdateType.RELOGIN;
        if (endOfList && section.hasExtraItems()) {
            section.removeObserver(this);
            drawerView.onLoadingFinished();
        }
        // A null or empty list shows the "no items" message only at the end of an update. An empty
        // intermediate update changes nothing on screen.
        if (items == null || items.isEmpty()) {
            if (endOfList) {
                FlipboardManager.instance.runOnMainThread(new ShowErrorTask(this));
            }
        } else {
            FlipboardManager.instance.runOnMainThread(new SectionItemsTask(this, items, section));
            FlipboardManager.markItemsRead(section, items);
        }
    }

    final ContentDrawerView drawerView;
}
