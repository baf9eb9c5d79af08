/*
 * Reads the user's single userstate row and parses its three blobs into the store: the state map,
 * the user state response and the magazine list. Each blob is skipped when it is null.
 */
package flipboard.service;

import flipboard.json.JsonParser;
import flipboard.model.Magazine;

import java.io.IOException;
import java.util.List;

final class UserStateQueryTask extends QueryTask {
    final SectionStore store;

    UserStateQueryTask(SectionStore store) {
        this.store = store;
    }

    @Override
    public final void loadItems() {
        runQuery("SELECT state, userState, magazines FROM userstate WHERE uid = ?", store.uid);
        // When there is no row for the uid, the store's fields stay as they were.
        if (resultCursor.moveToFirst()) {
            try {
                byte[] bytes = getBlob("state");
                if (bytes != null) {
                    store.state = new JsonParser(bytes).parseMap();
                }
                bytes = getBlob("userState");
                if (bytes != null) {
                    store.userState = new JsonParser(bytes).parseStateResponse();
                }
                bytes = getBlob("magazines");
                if (bytes != null) {
                    // The magazines are appended to store.magazines and do not replace entries
                    // already there.
                    List<Magazine> list = new JsonParser(bytes).parseList(Magazine.class);
                    if (list != null) {
                        store.magazines.addAll(list);
                    }
                }
            } catch (IOException e) {
                // A parse error stops the remaining blobs. For example, a bad "state" leaves
                // userState and magazines unread. The error is only logged.
                SectionStore.LOG.warn("failed to read the user state: %-E", e);
            }
        }
    }
}
