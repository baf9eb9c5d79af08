/*
 * Adds the owner's service to the current user session and clears that service's meta dirty flag.
 * When there is no user session it calls owner.fire() instead.
 */
package flipboard.service;

final class ConnectRunnable implements Runnable {
    final DeferredPostTask owner;

    ConnectRunnable(DeferredPostTask owner2) {
        owner = owner2;
    }

    @Override
    public final void run() {
        SectionStore session = FlipboardManager.instance.getUserSession();
        if (session != null) {
            session.addService(owner.service);
            owner.service.meta.dirty = false;
        } else {
            owner.fire();
        }
    }
}
