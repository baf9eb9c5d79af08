package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;

import java.util.List;

/**
 * Hands a menu row that was chosen to the action stored at the same position.
 */
final class ItemMenuDispatcher
extends ActionCallback {
    final List<ActionCallback> actions;

    ItemMenuDispatcher(List<ActionCallback> actions) {
        this.actions = actions;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        // Rows and actions must match in order and count. A position past the list throws
        // IndexOutOfBoundsException.
        this.actions.get(position).onListItemClicked(dialogFragment, position);
    }
}
