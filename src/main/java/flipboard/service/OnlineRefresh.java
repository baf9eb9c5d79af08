/*
 * Callback passed to section.addItemToToc. For a cover-stories section whose handler has loggedIn
 * false, it clears the manager's active section.
 */
package flipboard.service;

final class OnlineRefresh implements Runnable {
    final SectionUpdateHandler handler;

    OnlineRefresh(SectionUpdateHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (handler.section.isCoverStories() && !handler.loggedIn) {
            FlipboardManager.instance.clearActiveSection();
        }
    }
}
