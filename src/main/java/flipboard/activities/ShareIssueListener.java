package flipboard.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

final class ShareIssueListener implements View.OnClickListener {
    final ReportIssueActivity activity;
    final AlertDialog dialog;
    final String issueId;

    ShareIssueListener(ReportIssueActivity reportIssueActivity, String issueId, AlertDialog alertDialog) {
        this.activity = reportIssueActivity;
        this.issueId = issueId;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        String title = this.activity.summaryField.getText().toString();
        // The prefix wraps the id in parentheses after the bracketed tag and ends with a space
        // before the summary.
        String subjectPrefix = "[JIRA](" + this.issueId + ") ";
        if (title == null) {
            title = "";
        }
        intent.putExtra("android.intent.extra.SUBJECT", subjectPrefix + title);
        intent.putExtra("android.intent.extra.TEXT", title + "\nhttps://issues.example/browse/" + this.issueId);
        // The screenshot is attached only when external storage is mounted and a screenshot file
        // has been set.
        if ("mounted".equals(Environment.getExternalStorageState()) && this.activity.screenshotFile != null) {
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(this.activity.screenshotFile));
        }
        // The dialog is dismissed before the chooser is started.
        this.dialog.dismiss();
        this.activity.startActivity(Intent.createChooser(intent, "Send email..."));
    }
}
