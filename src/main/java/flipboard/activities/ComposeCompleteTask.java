package flipboard.activities;

final class ComposeCompleteTask implements Runnable {
    final ComposeActivity activity;

    ComposeCompleteTask(ComposeActivity activity) {
        this.activity = activity;
    }

    // Either returns to the caller or falls back to the table of contents.
    @Override
    public final void run() {
        // When the flag is false, the user lands on the table of contents instead of the calling
        // screen.
        if (activity.returnToCaller) {
            ComposeActivity.finishAndReturn(activity);
        } else {
            activity.launchActivityClass(TOCActivity.class);
        }
    }
}
