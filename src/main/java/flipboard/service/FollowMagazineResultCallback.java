/*
 * Wraps a caller's ResultCallback. On success it parses the response's magazine map into a
 * Magazine and adds it to the store's favorites unless a favorite with the same remoteId is
 * already there, then forwards the response. Errors are forwarded unchanged, and a null caller
 * callback is allowed on both paths.
 */
package flipboard.service;

import flipboard.json.JsonMap;
import flipboard.json.JsonParser;
import flipboard.model.Magazine;

/**
 * Keeps a magazine the user started following among the store's favorites, then tells the caller.
 */
final class FollowMagazineResultCallback implements ResultCallback {
    final SectionStore store;
    final ResultCallback callback;

    FollowMagazineResultCallback(SectionStore store, ResultCallback callback) {
        this.store = store;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(JsonMap response) {
        JsonMap magazine = response.getMap("magazine");
        if (magazine != null) {
            Magazine followed = JsonParser.fill(new Magazine(), magazine);
            boolean known = false;
            for (Magazine favorite : store.favorites) {
                // Every favorite is checked, and entries without a remoteId never count as a
                // match.
                known |= favorite.remoteId != null && favorite.remoteId.equals(followed.remoteId);
            }
            if (followed.remoteId != null && !known) {
                store.favorites.add(followed);
            }
        }
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public final void onError(String message) {
        if (callback != null) {
            callback.onError(message);
        }
    }
}
