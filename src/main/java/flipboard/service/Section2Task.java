package flipboard.service;

import flipboard.json.JsonMap;
import flipboard.json.JsonParser;
import flipboard.model.ServiceEntitledSmartphoneStateHtml;

/**
 * Loads a page of folders and sections from the section list: the user's own folders, or the
 * sections in one folder of a service. The page reaches the callback on the task's thread.
 */
class Section2Task extends FlapTask implements ResultCallback {
    private String url;
    Section2Callback callback;

    Section2Task(FlapClient service, SectionStore session) {
        super(service, session);
    }

    /**
     * Loads the user's own folders.
     */
    final void load(Section2Callback callback) {
        // The user's own folders are listed under the "flipboard" service.
        request(callback, "service", "flipboard");
    }

    /**
     * Loads the sections in the named folder of the service.
     */
    final void submit(String serviceId, String folderName, Section2Callback callback) {
        request(callback, "service", serviceId, "folder", folderName);
    }

    /**
     * Sends the section list request with the name/value pairs that buildUrl takes.
     */
    final void request(Section2Callback callback, Object... params) {
        // The URL is built when the request is made, using the session as it is then.
        this.url = service.buildUrl("/v1/social/sectionList", session, params);
        this.callback = callback;
        start();
    }

    @Override
    protected final void perform() {
        try {
            // This task is its own result callback; its onSuccess and onError forward to the
            // Section2Callback.
            FlapClient.executeTask(service, this, url, this);
        } finally {
            // The caller's callback is dropped when perform ends, whatever the outcome.
            callback = null;
        }
    }

    @Override
    public final void onSuccess(JsonMap response) {
        // A new page object is filled from the answer's fields each time.
        callback.onSuccess(JsonParser.fill(new ServiceEntitledSmartphoneStateHtml(), response));
    }

    @Override
    public final void onError(String message) {
        callback.onError(message);
    }
}
