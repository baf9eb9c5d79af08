/*
 * Dialog button handler that closes the report screen.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class IssueResultOkListener implements DialogInterface.OnClickListener {
    final ReportIssueActivity activity;

    IssueResultOkListener(ReportIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        activity.finish();
    }
}
