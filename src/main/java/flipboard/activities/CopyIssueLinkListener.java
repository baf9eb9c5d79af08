package flipboard.activities;

import android.view.View;
import android.widget.Toast;

import flipboard.gui.FlipToast;
import flipboard.util.AndroidUtil;

final class CopyIssueLinkListener implements View.OnClickListener {
    final ReportIssueActivity activity;
    final String issueId;

    CopyIssueLinkListener(ReportIssueActivity reportIssueActivity, String issueId) {
        this.activity = reportIssueActivity;
        this.issueId = issueId;
    }

    @Override
    public final void onClick(View view) {
        // The issue id is appended as-is, without encoding, to a fixed browse prefix.
        AndroidUtil.copyToClipboard("https://issues.example/browse/" + this.issueId);
        FlipToast.makeText(this.activity, "The link has been copied!", Toast.LENGTH_SHORT).show();
        ReportIssueActivity.access$2700(this.activity);
    }
}
