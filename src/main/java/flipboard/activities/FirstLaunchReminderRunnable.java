/*
 * Records that the first-launch reminder notification was clicked, through FirstRunActivity's
 * static notification logger.
 */
package flipboard.activities;

final class FirstLaunchReminderRunnable implements Runnable {
    final FirstRunActivity activity;

    FirstLaunchReminderRunnable(FirstRunActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        FirstRunActivity.logNotification(FirstLaunchNotification.firstLaunchReminder, NotificationEvent.notificationClicked);
    }
}
