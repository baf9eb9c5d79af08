package flipboard.activities;

import android.app.Activity;

import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

/**
 * After a section load it reapplies the items and, for a feed screen, redraws them on the main
 * thread.
 */
final class SectionLoadCallback implements ResultCallback {
    final SectionActivity sectionActivity;
    final Activity activity;

    SectionLoadCallback(SectionActivity sectionActivity, Activity activity) {
        this.sectionActivity = sectionActivity;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(JsonMap jsonMap) {
        // Sets the section's own items back onto it, which passes them through the setter again.
        this.sectionActivity.section.setItems(this.sectionActivity.section.getItems());
        if (this.activity instanceof FeedActivity) {
            this.sectionActivity.flipboardManager.runOnMainThread(new FeedRefreshRunnable(this));
        }
    }

    @Override
    public final void onError(String message) {
    }
}
