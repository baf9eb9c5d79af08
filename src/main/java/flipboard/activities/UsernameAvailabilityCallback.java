/*
 * Hands a successful username-availability response to a main-thread task that marks the username
 * field. An error is only logged, so the field keeps whatever status it had.
 */
package flipboard.activities;

import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

final class UsernameAvailabilityCallback implements ResultCallback {
    final CreateAccountUsernameFocusListener focusListener;

    UsernameAvailabilityCallback(CreateAccountUsernameFocusListener createAccountUsernameFocusListener) {
        this.focusListener = createAccountUsernameFocusListener;
    }

    @Override
    public final void onSuccess(JsonMap jsonMap) {
        this.focusListener.activity.flipboardManager.runOnMainThread(new UsernameAvailabilityUpdateTask(this, jsonMap));
    }

    @Override
    public final void onError(String message) {
        this.focusListener.activity.log.error("Check username availability failed: %s", message);
    }
}
