package flipboard.service;

import flipboard.json.JsonMap;
import flipboard.json.JsonParser;

import java.io.IOException;

/**
 * Reads the meta data of a row stored without a descriptor: a JSON object of flags and values.
 */
final class AccountMetaReader {
    final Object owner;
    /**
     * Starts empty, so lookups work before read is called or when it finds nothing.
     */
    private JsonMap values = new JsonMap();

    AccountMetaReader(Object owner) {
        this.owner = owner;
    }

    /**
     * Missing meta data reads as empty.
     */
    final void read(byte[] meta) throws IOException {
        if (meta != null && meta.length > 0) {
            JsonMap map = new JsonParser(meta).parseMap();
            // A null parse keeps the earlier values.
            if (map != null) {
                values = map;
            }
        }
    }

    /**
     * hasFlag and getBoolean read the same way; a missing name gives false.
     */
    final boolean hasFlag(String name) {
        return values.getBoolean(name, false);
    }

    final boolean getBoolean(String name) {
        return values.getBoolean(name, false);
    }

    final JsonMap getMap(String name) {
        return values.getMap(name);
    }
}
