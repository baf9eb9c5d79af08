/*
 * Callback for a magazine share request. On success it logs a "magazine-share" usage event with
 * the chosen targets. On error it posts a ShowToastTask to the main thread to tell the user the
 * share failed.
 */
package flipboard.util;

import android.content.Context;

import flipboard.io.UsageEvent;
import flipboard.json.JsonMap;
import flipboard.service.CancellableCallback;
import flipboard.service.FlipboardManager;

final class ShareCallback implements CancellableCallback {
    final JsonMap targets;

    ShareCallback(JsonMap jsonMap) {
        this.targets = jsonMap;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void onSuccess(JsonMap result) {
        if (this.targets != null) {
            UsageEvent.logEvent("magazine-share", this.targets);
        }
    }

    @Override
    public final void onError(String message) {
        Context appContext = FlipboardManager.instance.getContext();
        // No toast is shown when the manager has no context.
        if (appContext != null) {
            FlipboardManager.instance.runOnMainThread(new ShowToastTask(this, appContext));
        }
    }
}
