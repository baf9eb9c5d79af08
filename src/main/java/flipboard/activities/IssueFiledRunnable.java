/*
 * Posted to the main thread after an issue and all its attachments were filed, it closes the
 * progress dialog and fills the result dialog with the issue id and user name.
 */
package flipboard.activities;

final class IssueFiledRunnable implements Runnable {
    final IssueSubmitter owner;

    IssueFiledRunnable(IssueSubmitter submitter) {
        this.owner = submitter;
    }

    @Override
    public final void run() {
        owner.activity.dismissDialogSafely(owner.activity.progressDialog);
        owner.activity.resultDialog.setMessage("Created issue with id " + owner.issueId + " as user " + owner.userName);
        ReportIssueActivity.access$2000(owner.activity, owner.activity.resultDialog, owner.issueId);
    }
}
