/*
 * Runnable that walks every section of the user session once the current TOC page's position range
 * is known. Sections that need a reset are reset. The rest have their items unloaded when they lie
 * outside that range or the app is in TV mode.
 */
package flipboard.activities;

import flipboard.app.FlipboardApplication;
import flipboard.gui.toc.TOCPage;
import flipboard.gui.toc.TocView;
import flipboard.service.Section;

final class TOCVisibleRangeUpdater implements Runnable {
    final TOCActivity activity;

    TOCVisibleRangeUpdater(final TOCActivity a) {
        activity = a;
    }

    // Find the range of sections on the current TOC page; reset sections that need it
    // and unload the items of the others outside that range.
    @Override
    public final void run() {
        // The -1 bounds remain when there is no valid page or the page has no sections. Any
        // section at position 0 or above then compares greater than -1, so it is unloaded unless
        // it needs a reset.
        int firstPos = -1;
        int lastPos = -1;
        TocView toc = activity.tocView;

        if (toc != null && toc.getPages() != null &&
                toc.getCurrentPage() < toc.getPages().size() &&
                toc.getCurrentPage() >= 0) {
            TOCPage valuez = toc.getPages().get(toc.getCurrentPage());
            // The bounds come from the first and last section on the page. For example, a page
            // spanning positions 4 to 9 keeps sections 4 through 9 loaded.
            if (valuez.getSections().size() > 0) {
                firstPos = valuez.getSections().get(0).getPosition();
                lastPos = valuez.getSections().get(valuez.getSections().size() - 1).getPosition();
            }
        }
        for (Section section : activity.flipboardManager.getUserSession().sections) {
            if (section.needsReset()) {
                section.reset();
            } else if (FlipboardApplication.instance.isTvMode() ||
                    section.getPosition() < firstPos || section.getPosition() > lastPos) {
                section.unloadItems();
            }
        }
    }
}
