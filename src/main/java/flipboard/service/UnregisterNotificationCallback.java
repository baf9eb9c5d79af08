/*
 * A success needs no action. A failure is only written to the service log together with the
 * registration id, and nothing is retried.
 */
package flipboard.service;

import flipboard.json.JsonMap;

/**
 * Logs the outcome of removing a push registration id from the server.
 */
final class UnregisterNotificationCallback implements ResultCallback {
    final FlipboardManager manager;
    final String registrationId;

    UnregisterNotificationCallback(FlipboardManager manager, String registrationId) {
        this.manager = manager;
        this.registrationId = registrationId;
    }

    @Override
    public final void onSuccess(JsonMap response) {
    }

    @Override
    public final void onError(String message) {
        FlipboardManager.serviceLog.warn("failed to unregister %s from push: %s", registrationId, message);
    }
}
