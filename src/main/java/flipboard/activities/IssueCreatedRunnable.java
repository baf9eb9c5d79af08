package flipboard.activities;

import android.content.DialogInterface;

import flipboard.util.StringUtil;

/**
 * Runs after an issue was filed without its screenshot; closes the progress dialog, then shows the
 * result message naming the issue, user and reason.
 */
final class IssueCreatedRunnable implements Runnable {
    final IssueSubmitter owner;
    final String reason;

    IssueCreatedRunnable(IssueSubmitter submitter, String reason) {
        this.owner = submitter;
        this.reason = reason;
    }

    @Override
    public final void run() {
        this.owner.activity.dismissDialogSafely((DialogInterface) this.owner.activity.progressDialog);
        // The three format arguments are taken in order: issue id, user name, then the reason
        // passed at construction.
        this.owner.activity.resultDialog.setMessage(StringUtil.format("Created issue with id %s as user %s. No screenshot uploaded because %s", this.owner.issueId, this.owner.userName, this.reason));
        ReportIssueActivity.access$2000(this.owner.activity, this.owner.activity.resultDialog, this.owner.issueId);
    }
}
