package flipboard.service;

import flipboard.json.JsonMap;
import flipboard.json.JsonParser;
import flipboard.model.ServiceEntitledSmartphoneStateHtml;

/**
 * Reads an answer that lists folders and sections (with the key of the next page) and hands it on.
 */
final class SectionListCallback implements ResultCallback {
    final FetchCallback callback;

    SectionListCallback(FetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(JsonMap response) {
        // The whole answer, with the key of the next page, is copied into a new page object.
        callback.onSuccess(JsonParser.fill(new ServiceEntitledSmartphoneStateHtml(), response));
    }

    @Override
    public final void onError(String message) {
        callback.onError(message);
    }
}
