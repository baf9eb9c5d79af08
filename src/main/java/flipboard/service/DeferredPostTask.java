/*
 * When the debouncer fires, this hands a new ConnectRunnable wrapping this task to the manager's
 * background executor.
 */
package flipboard.service;

import flipboard.util.Debouncer;

final class DeferredPostTask extends Debouncer {
    final Account service;

    DeferredPostTask(Account service) {
        this.service = service;
    }

    @Override
    public final void fire() {
        FlipboardManager.instance.manager.executeBackground(new ConnectRunnable(this));
    }
}
