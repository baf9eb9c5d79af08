/*
 * Request callback for creating a new magazine. On success it first posts a runnable that
 * dismisses the "creating_magazine" dialog, then, on the calling thread, parses the response's
 * "magazine" map, adds the result to the user session, logs it and hands it to the fragment's
 * listener. An error posts CreateMagazineFailureRunnable when an activity is attached, and cancel
 * does nothing.
 */
package flipboard.activities;

import java.io.IOException;

import flipboard.json.JsonMap;
import flipboard.json.JsonParser;
import flipboard.model.Magazine;
import flipboard.service.CancellableCallback;
import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;

final class CreateMagazineRequestListener implements CancellableCallback {
    final CreateMagazineFragment fragment;

    CreateMagazineRequestListener(CreateMagazineFragment createMagazineFragment) {
        this.fragment = createMagazineFragment;
    }

    @Override
    public final void onSuccess(JsonMap result) {
        FlipboardManager.instance.runOnMainThread(new CreateMagazineStartRunnable(this));
        // Stays null when the response has no "magazine" map or parsing throws an IOException, and
        // the listener is still called with null.
        Magazine magazine = null;
        try {
            JsonMap jsonObject = result.getMap("magazine");
            if (jsonObject != null) {
                magazine = new JsonParser(jsonObject.toString()).readMagazine();
                this.fragment.service.getUserSession().addMagazine(magazine);
                CreateMagazineFragment.logMagazineCreated(magazine);
            }
        } catch (IOException e) {
            AppLog.MAIN.error(e);
        }
        if (this.fragment.listener != null) {
            this.fragment.listener.onMagazineCreated(magazine);
        }
    }

    @Override
    public final void onError(String error) {
        FlipboardActivity activity = (FlipboardActivity) this.fragment.getActivity();
        if (activity != null) {
            this.fragment.service.runOnMainThread(new CreateMagazineFailureRunnable(this, activity));
        }
    }

    @Override
    public final void cancel() {
    }
}
