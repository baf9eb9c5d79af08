package flipboard.util;

import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

/**
 * Callback that only records the response or the error and takes no other action.
 */
final class LoggingCallback
implements ResultCallback {
    @Override
    public void onSuccess(JsonMap response) {
        AppLog log = AppLog.MAIN;
        (new Object[1])[0] = response;
    }

    @Override
    public void onError(String error) {
        AppLog log = AppLog.MAIN;
        (new Object[1])[0] = error;
    }
}
