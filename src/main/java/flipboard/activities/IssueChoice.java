package flipboard.activities;

/**
 * One selectable entry; the dialog shows the label while the value is what gets submitted.
 */
final class IssueChoice {
    final ReportIssueActivity activity;

    String label;
    private String value;

    public IssueChoice(ReportIssueActivity reportIssueActivity, String label, String value) {
        this.activity = reportIssueActivity;
        this.label = label;
        this.value = value;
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
