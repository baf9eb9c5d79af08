package flipboard.widget;

/**
 * Ends one start of the update service; the service stops once every start has ended.
 */
final class ServiceStopTask implements Runnable {
    final FlipboardWidget.UpdateService service;

    ServiceStopTask(FlipboardWidget.UpdateService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        boolean done;
        // The count is changed and read under the service's lock, but stopSelf runs outside it,
        // and only once no start is left.
        synchronized (service) {
            service.startCount--;
            done = service.startCount <= 0;
        }
        if (done) {
            service.stopSelf();
        }
    }
}
