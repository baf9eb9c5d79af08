package flipboard.app;

/**
 * Integer resources. Each name aliases the field of the resource that aapt generates.
 */
public final class IntegerRes {

    /**
     * These are resource ids, not values; read the numbers through Resources.getInteger.
     */
    public static final int content_grid_num_columns = R.integer.content_grid_num_columns;
    public static final int section_items_per_page = R.integer.section_items_per_page;
}
