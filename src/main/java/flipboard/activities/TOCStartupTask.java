/*
 * Runnable that makes the TOC activity refresh its sections when run.
 */
package flipboard.activities;

final class TOCStartupTask implements Runnable {
    final TOCActivity activity;

    TOCStartupTask(final TOCActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        activity.refreshSections();
    }
}
