/*
 * Maps message-only errors and maintenance onto the coded onError, both with error code 1100.
 */
package flipboard.service;

import flipboard.model.LoginResult;

public abstract class FlapCallback implements Callback<LoginResult> {
    public void onMaintenance() {
        onError(1100, "Down for maintenance");
    }

    public abstract void onError(int errorCode, String errorMessage);

    @Override
    public final void onError(String message) {
        onError(1100, message);
    }
}
