/*
 * The two first-launch notifications whose schedule, trigger and click events are logged.
 */
package flipboard.activities;

enum FirstLaunchNotification {
	firstLaunchReminder, firstLaunchSurvey;

	private FirstLaunchNotification() {
	}
}
