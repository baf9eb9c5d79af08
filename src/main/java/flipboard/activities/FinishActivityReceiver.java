/*
 * Broadcast receiver that finishes the given activity whenever a broadcast it is registered for
 * arrives, whatever the intent contains.
 */
package flipboard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FinishActivityReceiver extends BroadcastReceiver {
	final FlipboardActivity activity;

    FinishActivityReceiver(FlipboardActivity flipboardactivity) {
        super();
        activity = flipboardactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
