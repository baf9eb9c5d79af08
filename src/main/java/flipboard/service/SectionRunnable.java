/*
 * Unregisters the section from its store first, then hands the wrapped task to the section's
 * runTask.
 */
package flipboard.service;

final class SectionRunnable implements Runnable {
    final Section section;
    final Runnable task;

    SectionRunnable(Section section, Runnable task) {
        this.section = section;
        this.task = task;
    }

    @Override
    public final void run() {
        section.getSectionStore().unregister(section);
        section.runTask(task);
    }
}
