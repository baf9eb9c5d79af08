/*
 * Request callback for saving edits to an existing magazine. Each outcome moves to the main thread
 * through the fragment's service: success posts CreateMagazineSuccessRunnable, while error and
 * cancel post runnables that dismiss the "editing_magazine" dialog. Error and cancel are dropped
 * once the fragment has no activity, but success is always posted and checks for the activity
 * itself.
 */
package flipboard.activities;

import flipboard.json.JsonMap;
import flipboard.service.CancellableCallback;

final class CreateMagazineListener implements CancellableCallback {
    final CreateMagazineFragment fragment;

    CreateMagazineListener(CreateMagazineFragment createMagazineFragment) {
        this.fragment = createMagazineFragment;
    }

    @Override
    public final void onSuccess(JsonMap result) {
        this.fragment.service.runOnMainThread(new CreateMagazineSuccessRunnable(this));
    }

    @Override
    public final void onError(String error) {
        FlipboardActivity activity = (FlipboardActivity) this.fragment.getActivity();
        if (activity != null) {
            this.fragment.service.runOnMainThread(new CreateMagazineErrorRunnable(this, activity));
        }
    }

    @Override
    public final void cancel() {
        FlipboardActivity activity = (FlipboardActivity) this.fragment.getActivity();
        if (activity != null) {
            this.fragment.service.runOnMainThread(new CreateMagazineCancelRunnable(this, activity));
        }
    }
}
