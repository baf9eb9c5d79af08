package flipboard.gui;

/**
 * Holds the text view of a header row.
 */
final class HeaderHolder {

    TextHost text;
}
