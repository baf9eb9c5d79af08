package flipboard.gui;

/**
 * Holds the title view of a section row.
 */
final class SectionHolder {

    TextHost titleView;

}
