/*
 * Result handler that ignores both success and error, for calls whose outcome is not needed.
 */
package flipboard.util;

import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

final class LoggingCallback
implements ResultCallback {
    @Override
    public void onSuccess(JsonMap response) {
    }

    @Override
    public void onError(String error) {
    }
}
