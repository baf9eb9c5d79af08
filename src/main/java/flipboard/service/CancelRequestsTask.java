package flipboard.service;

/**
 * After a service was logged out, stops the user's feed updates that still run for its sections,
 * and tells the server to forget the service.
 */
final class CancelRequestsTask {
    final FlapClient client;
    final SectionStore user;

    CancelRequestsTask(FlapClient client, SectionStore user) {
        this.client = client;
        this.user = user;
    }

    final void execute(String serviceId) {
        synchronized (client.pendingRequests) {
            // Walks backwards so that removing index i does not shift the requests still to be
            // checked.
            for (int i = client.pendingRequests.size() - 1; i >= 0; --i) {
                FeedUpdateTask request = client.pendingRequests.get(i);
                // Compared by identity: only updates of this very store are stopped.
                if (request.session == user && request.hasService(serviceId)) {
                    client.pendingRequests.remove(i);
                    request.cancel();
                }
            }
        }
        new RemoveServiceTask(client, user).remove(serviceId);
    }
}
