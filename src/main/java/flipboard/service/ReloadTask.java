package flipboard.service;

/**
 * Refreshes the handler's section, passing false: a soft refresh that asks for the page after
 * the items it has.
 */
final class ReloadTask implements Runnable {
    final SectionUpdateHandler handler;

    ReloadTask(SectionUpdateHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.section.refreshAll(false);
    }
}
