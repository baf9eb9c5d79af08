/*
 * Main-thread task that shows a share-failure toast. It picks the offline message or the general
 * failure message from the connection state when it runs, not when the error arrived.
 */
package flipboard.util;

import android.content.Context;

import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.io.NetworkStatus;

final class ShowToastTask implements Runnable {
    final Context context;
    final ShareCallback owner;

    ShowToastTask(ShareCallback clazz, Context context) {
        this.owner = clazz;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String string;
        if (!NetworkStatus.instance.isConnected()) {
            string = this.context.getString(StringIds.offlineShareError);
        } else {
            string = this.context.getString(StringIds.shareFailedError);
        }
        FlipToast flipToast = new FlipToast(this.context);
        flipToast.showError(string);
    }
}
