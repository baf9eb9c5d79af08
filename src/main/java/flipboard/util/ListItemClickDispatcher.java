/*
 * List callback that forwards a click to the DialogInterface.OnClickListener stored at the same
 * index in the list.
 */
package flipboard.util;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;

import java.util.List;

final class ListItemClickDispatcher
extends ActionCallback {
    final List actions;

    ListItemClickDispatcher(List list) {
        this.actions = list;
    }

    /**
     * Every entry must be an OnClickListener and there must be one for each row, else the cast or
     * get throws.
     */
    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        ((DialogInterface.OnClickListener)this.actions.get(position)).onClick(dialogFragment.getDialog(), position);
    }
}
