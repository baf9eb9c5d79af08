/*
 * Result handler that, on success, asks the user session to refresh the section named by the
 * stored string; errors are ignored and no refresh takes place.
 */
package flipboard.util;

import flipboard.json.JsonMap;
import flipboard.service.FlipboardManager;
import flipboard.service.ResultCallback;

final class ServiceResultLogger
implements ResultCallback {
    final FlipboardManager service;
    final String message;

    ServiceResultLogger(FlipboardManager flipboardManager, String message) {
        this.service = flipboardManager;
        this.message = message;
    }

    @Override
    public void onSuccess(JsonMap response) {
        this.service.getUserSession().refreshSection(this.message);
    }

    @Override
    public void onError(String error) {
    }
}
