/*
 * Runnable that ShareOperationCallback.onError posts to the main thread; it shows the
 * operation-failed toast on the activity held by the confirm dialog behind that callback.
 */
package flipboard.util;

import flipboard.app.StringIds;

final class ErrorToastRunnable
implements Runnable {
    final ShareOperationCallback callback;

    ErrorToastRunnable(ShareOperationCallback shareOperationCallback) {
        this.callback = shareOperationCallback;
    }

    @Override
    public void run() {
        this.callback.dialog.activity.getToaster().showWithIcon(0, this.callback.dialog.activity.getResources().getString(StringIds.operationFailed));
    }
}
