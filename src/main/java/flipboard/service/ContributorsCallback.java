/*
 * Wraps a ResultCallback so that a successful response first fills the section's contributors from
 * the JSON "contributors" array and then passes the same JSON on. Errors, parse failures included,
 * reach the wrapped callback as messages.
 */
package flipboard.service;

import flipboard.json.JsonMap;
import flipboard.json.JsonParser;

import java.io.IOException;

final class ContributorsCallback implements ResultCallback {
    final Section section;
    final ResultCallback callback;

    ContributorsCallback(Section section, ResultCallback callback) {
        this.section = section;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(JsonMap json) {
        try {
            // The wrapped callback may be null, and every path checks for that before calling it.
            JsonParser parser = new JsonParser(json.getArray("contributors"));
            section.contributors = parser.parseList(flipboard.model.Comment.class);
            if (this.callback != null) {
                this.callback.onSuccess(json);
            }
        } catch (IOException e) {
            if (this.callback != null) {
                this.callback.onError("Parser exception");
            }
        }
    }

    @Override
    public final void onError(String message) {
        if (this.callback != null) {
            this.callback.onError(message);
        }
    }
}
