/*
 * Removes and cancels each pending request whose session is the given user, while holding the lock
 * of the pending list.
 */
package flipboard.service;

final class CancelUserRequestsTask implements Runnable {
    final FlapClient client;
    final SectionStore user;

    CancelUserRequestsTask(FlapClient client, SectionStore user) {
        this.client = client;
        this.user = user;
    }

    @Override
    public final void run() {
        // An empty list is skipped without taking the lock.
        if (client.pendingRequests.size() > 0) {
            synchronized (client.pendingRequests) {
                // Walking backwards keeps the indices still to visit valid after a removal.
                for (int i = client.pendingRequests.size() - 1; i >= 0; --i) {
                    FeedUpdateTask request = client.pendingRequests.get(i);
                    // Sessions are compared by identity.
                    if (request.session == user) {
                        client.pendingRequests.remove(i);
                        request.cancel();
                    }
                }
            }
        }
    }
}
