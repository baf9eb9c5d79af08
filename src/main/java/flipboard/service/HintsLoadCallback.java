package flipboard.service;

import flipboard.json.JsonParser;

import java.io.IOException;

/**
 * Applies hints.json: the hints that Analytics shows on first use of a screen element.
 */
final class HintsLoadCallback implements FileListener {
    final FlipboardManager manager;

    HintsLoadCallback(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onData(String path, byte[] data, boolean newData) throws IOException {
        // The parsed map replaces the hints held by serverConfig.
        manager.serverConfig.setHints(new JsonParser(data).parseMap());
    }

    @Override
    public final void onError(String message) {
        // On failure the hints loaded before stay.
        FlipboardManager.serviceLog.warn("failed to load hints: %s", message);
    }

    @Override
    public final void onChange(String message) {
    }
}
