/*
 * Observer that ignores which object notified it, casts the result to OperationResult and reposts
 * it with its data to the main thread through the FlipboardManager singleton, where
 * CreateAccountInviteRunnable updates the activity.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;
import flipboard.service.OperationResult;
import flipboard.util.Observer;

final class CreateAccountInviteCallback implements Observer {
    final CreateAccountActivity activity;

    CreateAccountInviteCallback(CreateAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChange(Object flipboardManager, Object result, Object data) {
        FlipboardManager.instance.runOnMainThread(new CreateAccountInviteRunnable(
            CreateAccountInviteCallback.this,
            (OperationResult) result,
            data));
    }
}
