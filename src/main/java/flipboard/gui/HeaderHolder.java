package flipboard.gui;

/**
 * Holds the title view of a header row.
 */
final class HeaderHolder {

    TextHost titleView;
}
