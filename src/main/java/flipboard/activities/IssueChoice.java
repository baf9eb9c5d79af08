package flipboard.activities;

/**
 * One selectable entry; the dialog shows the label while the value is what gets submitted.
 */
final class IssueChoice {
    final ReportIssueActivity activity;

    String label;
    private String value;

    public IssueChoice(ReportIssueActivity reportIssueActivity, String str, String str2) {
        this.activity = reportIssueActivity;
        this.label = str;
        this.value = str2;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Returns the label so list adapters display it.
     */
    @Override
    public final String toString() {
        return this.label;
    }
}
