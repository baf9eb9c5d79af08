package flipboard.service;

/**
 * Runs a second after a commentary answer: the activity kept from it is dropped, so later asks
 * reach the server again.
 */
final class DelayedCallbackTask implements Runnable {
    final ServiceCallback callback;

    DelayedCallbackTask(ServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Drops only the ids that answer was asked for; activity kept from other answers stays.
        callback.parent.forget(callback.sections);
    }
}
