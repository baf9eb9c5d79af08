/*
 * Stages of the search view: idle, waiting out an input delay, searching, and done.
 */
package flipboard.gui;

enum SearchState {
    IDLE,
    DELAYING,
    SEARCHING,
    DONE
}
