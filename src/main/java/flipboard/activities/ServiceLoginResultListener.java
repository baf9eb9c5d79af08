/*
 * Reports the outcome of a sign-in to a ChooseAccountCallback, passing whether the result code
 * equals Activity.RESULT_OK together with the service given at construction.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.model.ConfigService;

final class ServiceLoginResultListener implements OnSizeChangedListener {
    final ChooseAccountCallback callback;
    final ConfigService service;

    ServiceLoginResultListener(ChooseAccountCallback callback, ConfigService service) {
        this.callback = callback;
        this.service = service;
    }

    @Override
    public final void onSizeChanged(int requestCode, int resultCode) {
        // The request code is ignored, so any other result code counts as failure.
        callback.onResult(resultCode == Activity.RESULT_OK, service);
    }
}
