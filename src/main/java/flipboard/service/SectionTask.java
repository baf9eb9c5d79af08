/*
 * Debouncer whose fire hands a SectionRefresh to the manager's background executor, which saves
 * the section if needed.
 */
package flipboard.service;

import flipboard.util.Debouncer;

final class SectionTask extends Debouncer {
    final Section section;

    SectionTask(Section section) {
        this.section = section;
    }

    @Override
    public final void fire() {
        FlipboardManager.instance.executeBackground(new SectionRefresh(this));
    }
}
