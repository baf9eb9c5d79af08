/*
 * Turns a fetched result into the drawer's list on the main thread. Only FolderItem entries are
 * kept, each copied into a new ItemWithId; every other item type is dropped. For example, 5 items
 * with 2 folders give a list of 2. An empty list shows the "no items" message. Otherwise the
 * adapter gets the list as returned by ServiceLogin.setAuthorizedServiceIds.
 */
package flipboard.gui;

import flipboard.app.StringIds;
import flipboard.model.FeedItem;
import flipboard.model.FolderItem;
import flipboard.model.ItemWithId;
import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.service.ServiceLogin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SearchResultsTask implements Runnable {
    SearchResultsTask(SourceLoadCallback callback, ServiceEntitledSmartphoneStateHtml loadResult) {
        outer = callback;
        result = loadResult;
    }

    @Override
    public final void run() {
        List list = result.getItems();
        ArrayList updatedList = new ArrayList();
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            FeedItem item = (FeedItem) i.next();
            if (item instanceof FolderItem) {
                ItemWithId id = new ItemWithId();
                id.copyFrom((FolderItem) item);
                updatedList.add(id);
            }
        }

        if (updatedList.isEmpty()) {
            outer.drawerView.showMessage(StringIds.no_items);
        } else {
            outer.drawerView.adapter.setItems(ServiceLogin.setAuthorizedServiceIds(updatedList));
        }
    }

    final SourceLoadCallback outer;
    final ServiceEntitledSmartphoneStateHtml result;
}
