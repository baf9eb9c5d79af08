/*
 * Listens for the dynamic strings file. Each delivered body is parsed as a JSON map and replaces
 * the manager's localizer. A failed load only logs a warning, and change notices are ignored.
 */
package flipboard.service;

import flipboard.json.JsonParser;

import java.io.IOException;

/**
 * Applies dynamicStrings.json, the server's localized texts that getLocalizedString looks up.
 */
final class DynamicStringsLoadCallback implements FileListener {
    final FlipboardManager manager;

    DynamicStringsLoadCallback(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onData(String path, byte[] data, boolean newData) throws IOException {
        // The map is assigned, not merged, so keys absent from the new file are no longer found.
        manager.localizer = new JsonParser(data).parseMap();
    }

    @Override
    public final void onError(String message) {
        FlipboardManager.serviceLog.warn("failed to load dynamic strings: %s", message);
    }

    @Override
    public final void onChange(String message) {
    }
}
