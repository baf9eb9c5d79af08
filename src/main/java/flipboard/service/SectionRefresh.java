/*
 * Background job that saves the task's section if it needs saving.
 */
package flipboard.service;

final class SectionRefresh implements Runnable {
    final SectionTask owner;

    SectionRefresh(SectionTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.section.saveIfNeeded();
    }
}
