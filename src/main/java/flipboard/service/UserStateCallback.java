package flipboard.service;

import flipboard.model.StateResponse;

/**
 * Takes the user state that the server answers to a fetch or a post.
 */
final class UserStateCallback implements Callback<StateResponse> {
    final SectionStore store;
    final boolean force;

    UserStateCallback(SectionStore store, boolean force) {
        this.store = store;
        this.force = force;
    }

    @Override
    public final void onSuccess(StateResponse response) {
        // force is passed on unchanged; what it affects is decided by applyUserState.
        store.applyUserState(response, force);
    }

    @Override
    public final void onError(String message) {
        // A failed fetch or post reaches the store with the failure's message.
        store.syncFailed(message);
    }
}
