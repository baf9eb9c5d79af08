/*
 * Requests items for a list of ids: execute stores the ids and callback and starts the task, and
 * perform builds the items URL and hands it to the client, which runs it and reports to the
 * callback.
 */
package flipboard.service;

import java.util.List;

/**
 * Fetches several items by id in one call; the answer's "items" holds them.
 */
public final class BatchItemsRequest extends FlapTask {
    private List<String> ids;
    ResultCallback callback;

    BatchItemsRequest(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final BatchItemsRequest execute(List<String> ids, ResultCallback callback) {
        this.ids = ids;
        this.callback = callback;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        // The whole id list goes to buildUrl as the single oid argument.
        String url = service.buildUrl("/v1/social/items", session, "oid", ids);
        FlapClient.executeTask(service, callback, url, this);
    }
}
