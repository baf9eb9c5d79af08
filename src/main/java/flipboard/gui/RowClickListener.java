package flipboard.gui;

import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * The action button of a drawer row does what tapping the row does: the list's item click.
 */
final class RowClickListener implements View.OnClickListener {
    /**
     * Not read by this listener; clickRow finds the row from the view.
     */
    final ContentDrawerAdapter adapter;

    RowClickListener(ContentDrawerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        clickRow(v);
    }

    /**
     * Performs the item click of the list row holding the view.
     */
    static void clickRow(View v) {
        View row = v;
        ViewParent parent = v.getParent();
        // Climbs until the parent is the ListView, so row ends up as the list's direct child.
        while (parent instanceof View && !(parent instanceof ListView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        // A view that is not inside a ListView does nothing when clicked.
        if (parent instanceof ListView) {
            ListView list = (ListView) parent;
            int position = list.getPositionForView(row);
            // A row the list no longer shows gives INVALID_POSITION, and the click is dropped.
            if (position != ListView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }
}
