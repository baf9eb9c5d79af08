package flipboard.service;

import flipboard.json.JsonMap;

/**
 * For requests whose answer nobody waits for: a failure is logged with what was tried.
 */
final class ServiceResultCallback implements ResultCallback {
    final String what;

    ServiceResultCallback(String what) {
        this.what = what;
    }

    @Override
    public final void onSuccess(JsonMap response) {
    }

    @Override
    public final void onError(String message) {
        // What is read as a verb phrase, as in "failed to <what>"; success is ignored.
        SectionStore.LOG.warn("failed to %s: %s", what, message);
    }
}
