/*
 * Observer for the account-creation request that treats the notifying object as the
 * FlipboardManager and uses it to post the result and data to the main thread, where
 * CreateAccountResultRunnable handles them.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;
import flipboard.service.OperationResult;
import flipboard.util.Observer;

final class CreateAccountResultCallback implements Observer {
    final CreateAccountClickListener parent;

    CreateAccountResultCallback(CreateAccountClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onChange(Object flipboardManager, Object result, Object data) {
        ((FlipboardManager) flipboardManager).runOnMainThread(new CreateAccountResultRunnable(
            this,
            (OperationResult) result,
            data));
    }
}
