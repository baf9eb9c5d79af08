/*
 * Receives the downloaded popular-searches file: onData parses the bytes into RecommendedTopics on
 * the manager, onError only logs, and change notices are ignored.
 */
package flipboard.service;

import flipboard.json.JsonParser;
import flipboard.model.RecommendedTopics;

import java.io.IOException;

/**
 * Applies popularSearches.json, the topics that the search view suggests before anything is typed.
 */
final class PopularSearchesCallback implements FileListener {
    final FlipboardManager manager;

    PopularSearchesCallback(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onData(String path, byte[] data, boolean newData) throws IOException {
        // Replaces the manager's topics as a whole; a parse failure throws before the assignment,
        // so the earlier topics stay.
        manager.recommendedTopics = new JsonParser(data).read(RecommendedTopics.class);
    }

    @Override
    public final void onError(String message) {
        FlipboardManager.serviceLog.warn("failed to load popular searches: %s", message);
    }

    @Override
    public final void onChange(String message) {
    }
}
