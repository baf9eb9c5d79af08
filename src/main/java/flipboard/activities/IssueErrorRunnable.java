/*
 * Posted by IssueSubmitter to the main thread when creating an issue fails, it shows the message
 * on the report screen.
 */
package flipboard.activities;

final class IssueErrorRunnable implements Runnable {
    final ReportIssueActivity activity;
    final String message;

    IssueErrorRunnable(ReportIssueActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        activity.showError(message);
    }
}
