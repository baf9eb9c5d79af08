package flipboard.gui.grid;

/**
 * What a cell of the content drawer's grid area stands for.
 */
public enum GridItemType {
    /**
     * A section or magazine of the user's content guide, placed in the paged grid.
     */
    DYNAMIC_GRID_ITEM,
    /**
     * One of the user's own magazines, shown under the profile.
     */
    MY_MAGAZINE_ITEM,
    /**
     * The user's profile row.
     */
    MY_PROFILE_ITEM,
    /**
     * The tile after the magazines that opens the whole list.
     */
    EDIT_OR_MORE_ITEM
}
