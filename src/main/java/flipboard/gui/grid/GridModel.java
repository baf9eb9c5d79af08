package flipboard.gui.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a {@link PagedDragDropGrid} in grid order: sections first, then magazines, as
 * the user's content guide lists them.
 */
public class GridModel {
    private final List<Object> items = new ArrayList<Object>();

    public final void setItems(List<?> items) {
        // The items are copied, so later changes to the caller's list do not reach the grid. Null
        // gives an empty model.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public final int size() {
        return items.size();
    }

    /**
     * The item at index, or null outside the list.
     */
    public final Object get(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /**
     * Index of the first item of the same kind (section or magazine) as the given one.
     */
    final int firstIndexOfKind(Object item) {
        for (int i = 0; i < items.size(); i++) {
            // Kinds are compared by exact runtime class. The item must not be null. The result is
            // -1 when nothing matches.
            if (items.get(i).getClass() == item.getClass()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves the item at from to the index to; the items between shift by one.
     */
    final void move(int from, int to) {
        // to is an index into the list after the removal. Example: move(0, 2) on [a, b, c] gives
        // [b, c, a].
        items.add(to, items.remove(from));
    }
}
