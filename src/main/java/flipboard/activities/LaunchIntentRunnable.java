/*
 * Moves from the config loading activity to the launch target. It sends the quit broadcast,
 * records the intent as pending in FlipboardManager, starts it, and then finishes this activity.
 */
package flipboard.activities;

import android.content.Intent;

final class LaunchIntentRunnable implements Runnable{
    final InitialConfigLoadActivity activity;
    final Intent intent;

    LaunchIntentRunnable(InitialConfigLoadActivity initialconfigloadactivity, Intent intent) {
        activity = initialconfigloadactivity;
        this.intent = intent;
    }

    public final void run() {
        activity.flipboardManager.sendQuitBroadcast();
        activity.flipboardManager.setPendingIntent(intent);
        activity.startActivity(intent);
        activity.finish();
    }

}
