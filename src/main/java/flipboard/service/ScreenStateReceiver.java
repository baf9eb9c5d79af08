package flipboard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import flipboard.io.NetworkStatus;

/**
 * While the screen is off and no activity shows, networking pauses; it resumes when the user is
 * back with an activity on screen.
 */
final class ScreenStateReceiver extends BroadcastReceiver {
    final FlipboardManager manager;

    ScreenStateReceiver(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.SCREEN_OFF".equals(action)) {
            // Screen-off pauses networking only while no activity is running.
            if (manager.getActivityCount() == 0) {
                NetworkStatus.instance.pause();
            }
        } else if (manager.getActivityCount() > 0) {
            NetworkStatus.instance.resume();
        }
    }
}
