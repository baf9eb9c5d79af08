package flipboard.gui.grid;

import android.view.View;

import flipboard.activities.ContentDrawerActivity;
import flipboard.app.IdRes;
import flipboard.app.IntegerRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;

/**
 * Makes the cells of a {@link PagedDragDropGrid} from a {@link GridModel} of sections and
 * magazines, and keeps the user's order of them when a cell is dragged to another place.
 */
public class MagazineGridAdapter {
    final ContentDrawerActivity activity;
    final GridModel model;
    final PagedDragDropGrid grid;
    private final int columnCount;

    public MagazineGridAdapter(ContentDrawerActivity activity, GridModel model, PagedDragDropGrid grid) {
        this.activity = activity;
        this.model = model;
        this.grid = grid;
        // There is always at least one column, so the index division and modulo in this class
        // never divide by zero.
        this.columnCount = Math.max(1, activity.getResources().getInteger(IntegerRes.content_grid_num_columns));
    }

    public final int getColumnCount() {
        return columnCount;
    }

    /**
     * Number of cells a page holds; every item until the grid is given a page size.
     */
    final int getPageCapacity() {
        int rows = grid.getRowsPerPage();
        // MAX_VALUE means there is no page size yet. It is returned as it is because multiplying
        // it would overflow.
        return rows == Integer.MAX_VALUE ? Integer.MAX_VALUE : rows * columnCount;
    }

    public final int getPageCount() {
        int capacity = getPageCapacity();
        if (model.size() == 0) {
            // An empty model still shows one page.
            return 1;
        }
        // This is ceiling division: 10 items at 4 per page give (10 + 3) / 4 = 3 pages.
        return capacity == Integer.MAX_VALUE ? 1 : (model.size() + capacity - 1) / capacity;
    }

    /**
     * Number of items on the given page.
     */
    public final int getItemCount(int page) {
        int capacity = getPageCapacity();
        if (capacity == Integer.MAX_VALUE) {
            return page == 0 ? model.size() : 0;
        }
        int first = page * capacity;
        // The last page holds the remainder and pages past the end hold 0. Example: 10 items,
        // capacity 4, page 2 gives 2.
        return Math.max(0, Math.min(capacity, model.size() - first));
    }

    /**
     * The section to open for the cell at row and column: the section itself, or the section of
     * a magazine (a new one when the user has none for it yet).
     */
    public final Section getSection(int row, int column) {
        // Row and column count over all pages, so the list index is row * columnCount + column.
        Object item = model.get(row * columnCount + column);
        if (item instanceof Section) {
            return (Section) item;
        }
        if (item instanceof Magazine) {
            Magazine magazine = (Magazine) item;
            Section section = FlipboardManager.instance.getUserSession().getSectionById(magazine.remoteId);
            if (section == null) {
                // A magazine the session has no section for gets a new one built from the
                // magazine's fields.
                section = new Section(magazine.remoteId, magazine.sectionTitle, magazine.feedUrl, magazine.creator, false);
            }
            return section;
        }
        return null;
    }

    /**
     * A new cell showing the item at index; clicks on it go to the activity's
     * onMyFlipboardItemClicked with a {@link GridItemType#DYNAMIC_GRID_ITEM} tag.
     */
    final View createView(int index) {
        View cell = View.inflate(activity, LayoutRes.magazine_thumbnail, null);
        FLImageView image = (FLImageView) cell.findViewById(IdRes.recent_usage_thumbnail);
        FLStaticTextView title = (FLStaticTextView) cell.findViewById(IdRes.recent_usage_title_label);
        Object item = model.get(index);
        if (item instanceof Section) {
            Section section = (Section) item;
            image.setImage(section.getImageUrl());
            title.setText(section.getTitle());
        } else if (item instanceof Magazine) {
            Magazine magazine = (Magazine) item;
            image.setImage(magazine.getImage());
            title.setText(magazine.title);
        }
        // Row and column come from the index over all pages. With 4 columns, index 9 is row 2,
        // column 1.
        cell.setTag(new GridItemTag(GridItemType.DYNAMIC_GRID_ITEM, index / columnCount, index % columnCount));
        return cell;
    }

    /**
     * Moves the item at from to the place to and keeps the new order in the user's session.
     * Sections and magazines keep their own parts of the grid: a move from one into the other is
     * refused with a message.
     */
    final boolean moveItem(int from, int to) {
        Object item = model.get(from);
        Object target = model.get(to);
        // An out-of-range index makes the model return null, so the move is refused without an
        // exception.
        if (item == null || target == null || from == to) {
            return false;
        }
        if (item.getClass() != target.getClass()) {
            grid.showMessage(activity.getString(StringIds.grid_move_not_allowed));
            return false;
        }
        // Taken before the move. Both items are of the same kind, so subtracting this offset turns
        // grid indices into positions in the store's own list. With 3 sections first, moving a
        // magazine from 5 to 4 moves folder 2 to 1.
        int offset = model.firstIndexOfKind(item);
        model.move(from, to);
        SectionStore store = FlipboardManager.instance.getUserSession();
        if (item instanceof Section) {
            store.moveSection(from - offset, to - offset);
        } else if (item instanceof Magazine) {
            store.moveFolder(from - offset, to - offset);
        }
        return true;
    }
}
