/*
 * Events that the search view's handler reacts to: input, the delay timer and search results.
 */
package flipboard.gui;

enum SearchEvent {
    ENTER_PRESSED,
    TEXT_CHANGED,
    DELAY_TIMER_FIRED,
    SEARCH_ONE_RESULT,
    SEARCH_COMPLETE,
    LOCAL_SEARCH_COMPLETE
}
