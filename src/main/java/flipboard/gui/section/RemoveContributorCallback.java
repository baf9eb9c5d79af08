package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.json.JsonMap;
import flipboard.service.FlipboardManager;
import flipboard.service.ResultCallback;

final class RemoveContributorCallback implements ResultCallback {
    final ContributorRemoveDialog dialog;

    RemoveContributorCallback(ContributorRemoveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess(JsonMap data) {
        // The lists and the adapter are changed on the main thread because this result callback may
        // arrive on another thread.
        FlipboardManager.instance.runOnMainThread(new RefreshAdapterRunnable(this));
    }

    @Override
    public final void onError(String errorMessage) {
        // The activity may be gone or paused by the time the error arrives; the toast is then
        // skipped.
        FlipboardActivity activity = (FlipboardActivity) dialog.listener.fragment.parent.getActivity();
        if (activity != null && activity.isResumed()) {
            FlipToast.showMessage(activity, activity.getString(StringIds.remove_contributor_failed));
        }
    }
}
