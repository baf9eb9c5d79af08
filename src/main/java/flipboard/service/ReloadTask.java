package flipboard.service;

/**
 * Refreshes the handler's section, passing false.
 */
final class ReloadTask implements Runnable {
    final SectionUpdateHandler handler;

    ReloadTask(SectionUpdateHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.section.startUpdate(false, null, false, null);
    }
}
