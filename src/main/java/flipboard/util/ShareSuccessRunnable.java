/*
 * Main-thread step after a successful share: it shows the success text as a toast, then asks the
 * shared item to reload itself from the server.
 */
package flipboard.util;

final class ShareSuccessRunnable
implements Runnable {
    final ShareResultCallback shareCallback;
    final String text;

    ShareSuccessRunnable(ShareResultCallback shareResultCallback, String text) {
        this.shareCallback = shareResultCallback;
        this.text = text;
    }

    @Override
    public void run() {
        this.shareCallback.activity.getToaster().showSuccess(this.text);
        this.shareCallback.item.refreshFromServer();
    }
}
