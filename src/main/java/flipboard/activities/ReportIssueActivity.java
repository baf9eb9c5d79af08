package flipboard.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.ThemedDialogBuilder;

import java.io.File;

/**
 * Developer screen for filing an issue to the issue tracker: a summary, a description and the
 * kind of issue, sent with the screenshot of the screen it was opened from and the JSON of the
 * feed and items shown there. The tracker's address is the "issue_tracker_url" setting, the name
 * the issue is filed as is remembered in "issue_tracker_user".
 */
public class ReportIssueActivity extends FlipboardActivity implements View.OnClickListener {
    public static final String EXTRA_SCREENSHOT = "extra_screenshot";
    /**
     * The tracker the code's issue links point to, used while the setting is not set.
     */
    static final String DEFAULT_TRACKER_URL = "https://issues.example";

    File screenshotFile;
    EditText summaryField;
    EditText descriptionField;
    EditText userField;
    Spinner typeSpinner;
    ProgressDialog progressDialog;
    AlertDialog resultDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(LayoutRes.report_issue);
        ((FLActionBar) findViewById(IdRes.action_bar)).configure(true, true);
        summaryField = (EditText) findViewById(IdRes.report_summary);
        descriptionField = (EditText) findViewById(IdRes.report_description);
        userField = (EditText) findViewById(IdRes.report_user);
        // Prefilled with the name saved by the last submit, empty the first time.
        userField.setText(prefs.getString("issue_tracker_user", ""));
        typeSpinner = (Spinner) findViewById(IdRes.report_type);
        IssueChoice[] choices = {
                new IssueChoice(this, "Bug", "Bug"),
                new IssueChoice(this, "Crash", "Crash"),
                new IssueChoice(this, "Layout", "Layout"),
                new IssueChoice(this, "Content", "Content")};
        ArrayAdapter<IssueChoice> adapter = new ArrayAdapter<IssueChoice>(this, android.R.layout.simple_spinner_item, choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);

        // A missing extra or a deleted file hides the preview and leaves the field null, so no
        // screenshot is sent.
        screenshotFile = (File) getIntent().getSerializableExtra(EXTRA_SCREENSHOT);
        ImageView screenshotView = (ImageView) findViewById(IdRes.report_screenshot);
        if (screenshotFile != null && screenshotFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A quarter of the size is enough for the preview.
            options.inSampleSize = 4;
            screenshotView.setImageBitmap(BitmapFactory.decodeFile(screenshotFile.getAbsolutePath(), options));
        } else {
            screenshotFile = null;
            screenshotView.setVisibility(View.GONE);
        }
        findViewById(IdRes.report_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String summary = summaryField.getText().toString().trim();
        // The summary is trimmed first, so whitespace alone counts as empty and nothing is filed.
        if (summary.length() == 0) {
            summaryField.setError("A summary is needed");
            return;
        }
        String user = userField.getText().toString().trim();
        // Saved before filing, so the name is kept even when filing fails. commit writes
        // synchronously.
        prefs.edit().putString("issue_tracker_user", user).commit();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Filing the issue...");
        // Not cancelable: the progress stays until the submitter reports success or showError.
        progressDialog.setCancelable(false);
        showDialogSafely(progressDialog);
        // Built up front and kept in a field, so access$2700 can dismiss it later.
        resultDialog = new ThemedDialogBuilder(this).setTitle("Issue filed").create();

        // Never null here, as the adapter always holds the four choices.
        IssueChoice type = (IssueChoice) typeSpinner.getSelectedItem();
        // Without a "project_type" extra the issue is filed under "AND".
        String projectType = getIntent().getStringExtra("project_type");
        StringBuilder description = new StringBuilder(descriptionField.getText().toString());
        description.append("\n\n");
        // Extras that are absent add no line, so the footer holds only what is known.
        appendLine(description, "App", FlipboardApplication.instance.getVersionInfo());
        appendLine(description, "System", FlipboardApplication.instance.getSystemInfo());
        appendLine(description, "Screen", FlipboardApplication.instance.describeScreen(getResources().getDisplayMetrics()));
        appendLine(description, "Feed", getIntent().getStringExtra("feed_id"));
        appendLine(description, "Partner", getIntent().getStringExtra("flipmag_partner_id"));
        appendLine(description, "AML", getIntent().getStringExtra("aml_url"));

        IssueSubmitter submitter = new IssueSubmitter(this, prefs.getString("issue_tracker_url", DEFAULT_TRACKER_URL), user,
                projectType != null ? projectType : "AND", type.getValue(), summary, description.toString(),
                screenshotFile, getIntent().getStringExtra("feed_data"), getIntent().getStringExtra("item_data"));
        // Sent off the main thread; the progress dialog blocks the form meanwhile.
        flipboardManager.executeBackground(submitter);
    }

    /**
     * Adds "label: value" and a newline, e.g. ("Feed", "abc") gives "Feed: abc\n"; a null value
     * adds nothing.
     */
    private static void appendLine(StringBuilder text, String label, String value) {
        if (value != null) {
            text.append(label).append(": ").append(value).append('\n');
        }
    }

    /**
     * Shows the result of a filed issue, with buttons to copy or share its link.
     */
    static void access$2000(final ReportIssueActivity activity, AlertDialog dialog, String issueId) {
        View buttons = activity.getLayoutInflater().inflate(LayoutRes.report_issue_result, null);
        buttons.findViewById(IdRes.copy_issue_link).setOnClickListener(new CopyIssueLinkListener(activity, issueId));
        buttons.findViewById(IdRes.share_issue).setOnClickListener(new ShareIssueListener(activity, issueId, dialog));
        dialog.setView(buttons);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new IssueResultOkListener(activity));
        activity.showDialogSafely(dialog);
    }

    /**
     * Closes the result dialog and the screen once the issue's link was taken.
     */
    static void access$2700(ReportIssueActivity activity) {
        activity.dismissDialogSafely(activity.resultDialog);
        activity.finish();
    }

    /**
     * Filing failed: the form stays, so it can be sent again.
     */
    final void showError(String message) {
        // The progress is dismissed first, so only the error dialog stays over the form.
        dismissDialogSafely(progressDialog);
        showDialogSafely(new ThemedDialogBuilder(this).setTitle("Could not file the issue").setMessage(message).setPositiveButton("OK", null));
    }
}
