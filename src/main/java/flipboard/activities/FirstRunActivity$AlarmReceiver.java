package flipboard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs the work for a received alarm while holding a wake lock.
 */
public class FirstRunActivity$AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarm work runs in the background under a wake lock, with this receiver's intent and
        // context.
        FirstRunActivity.runWithWakeLock(context, new AlarmActionRunnable(this, intent, context));
    }
}
