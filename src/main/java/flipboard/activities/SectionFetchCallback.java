package flipboard.activities;

import flipboard.gui.dialog.LoadingDialog;
import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

/**
 * Handles the fetch of a section's share data and forwards success or failure to the main thread.
 */
final class SectionFetchCallback implements ResultCallback {
    final SectionActivity activity;
    final LoadingDialog loadingDialog;
    final boolean useCurrentSection;

    SectionFetchCallback(SectionActivity sectionActivity, LoadingDialog loadingDialog, boolean useCurrentSection) {
        this.activity = sectionActivity;
        this.loadingDialog = loadingDialog;
        this.useCurrentSection = useCurrentSection;
    }

    @Override
    public final void onSuccess(JsonMap jsonMap) {
        // A missing "result" or "meta" reaches the runnable as given; meta is null-checked there.
        String result = jsonMap.getString("result");
        JsonMap meta = jsonMap.getMap("meta");
        this.activity.flipboardManager.runOnMainThread(new SectionFetchSuccessRunnable(this, meta, result));
    }

    @Override
    public final void onError(String message) {
        this.activity.flipboardManager.runOnMainThread(new SectionFetchFailureRunnable(this));
    }
}
