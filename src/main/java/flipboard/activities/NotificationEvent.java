/*
 * Stages passed, together with a FirstLaunchNotification, to the notification logger.
 */
package flipboard.activities;

enum NotificationEvent {
	notificationScheduled, notificationTriggered, notificationClicked;

	private NotificationEvent() {
	}
}
