package flipboard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The device's language changed: the localized remote files are fetched again.
 */
final class DataChangeReceiver extends BroadcastReceiver {
    final FlipboardManager manager;

    DataChangeReceiver(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Runs for every broadcast this receiver gets; the intent's contents are not read.
        manager.resetSessionState();
    }
}
