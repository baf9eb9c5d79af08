package flipboard.gui;

/**
 * Holds the text view of a section row.
 */
final class SectionHolder {

    TextHost text;
}
