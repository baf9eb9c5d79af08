package flipboard.gui.grid;

/**
 * Tag of a grid cell view: what the cell stands for and where it sits (row and column of the
 * grid, counted over all its pages).
 */
public final class GridItemTag {
    private final GridItemType type;
    /**
     * Row and column are not final because moveTo updates them after a drag. The type never
     * changes.
     */
    private int row;
    private int column;

    public GridItemTag(GridItemType type, int row, int column) {
        this.type = type;
        this.row = row;
        this.column = column;
    }

    public final GridItemType getType() {
        return type;
    }

    public final int getRow() {
        return row;
    }

    public final int getColumn() {
        return column;
    }

    /**
     * A cell moved by a drag takes its new place.
     */
    final void moveTo(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
