/*
 * Runnable that calls refresh on a ListItemTablet list item whenever it is run.
 */
package flipboard.gui.item;

final class ListItemRefresher implements Runnable {
    final ListItemTablet.ListItem listItem;

    ListItemRefresher(ListItemTablet.ListItem item) {
        this.listItem = item;
    }
    
    @Override
    public final void run() {
        this.listItem.refresh();
    }
}
