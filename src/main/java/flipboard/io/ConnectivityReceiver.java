/*
 * A broadcast receiver that makes the network status re-read its state on every intent it gets;
 * the intent's contents are ignored.
 */
package flipboard.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver extends BroadcastReceiver {
    final NetworkStatus status;

    ConnectivityReceiver(NetworkStatus status) {
        this.status = status;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        status.refresh();
    }
}
