package flipboard.service;

import flipboard.model.ServiceEntitledSmartphoneStateHtml;

/**
 * Receives a page of a service's folders and sections, or the reason it could not be loaded.
 */
public interface Section2Callback {
    /**
     * Called on the task's thread, which need not be the main thread.
     */
    void onSuccess(ServiceEntitledSmartphoneStateHtml page);

    /**
     * message can be null when the server gives no "errormessage".
     */
    void onError(String message);
}
