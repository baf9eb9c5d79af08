package flipboard.json;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A JSON object as read by {@link JsonParser}: keys in the order they came, values are JsonMap,
 * List, String, Long, Double, Boolean or null. toString gives the object back as JSON text.
 */
public class JsonMap extends LinkedHashMap<String, Object> {

    public JsonMap() {
    }

    public final boolean has(String key) {
        return containsKey(key);
    }

    public final Object getValue(String key) {
        return get(key);
    }

    public final Object getObject(String key) {
        return get(key);
    }

    /**
     * Strings come back as they are, other values as their JSON text (so a nested list can be
     * handed to a new parser), a missing key as null.
     */
    public final String getString(String key) {
        Object value = get(key);
        // The cast holds for both null and String.
        if (value == null || value instanceof String) {
            return (String) value;
        }
        // For example, a list [1, 2] comes back as the text "[1,2]".
        return JsonParser.toJson(value);
    }

    public final boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Booleans, the strings "true"/"false" and numbers (non-zero is true) are understood; anything
     * else gives the default.
     */
    public final boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof String) {
            // Case is ignored, so "TRUE" is true. Other text such as "yes" gives the default.
            if ("true".equalsIgnoreCase((String) value)) {
                return true;
            } else if ("false".equalsIgnoreCase((String) value)) {
                return false;
            }
        } else if (value instanceof Number) {
            // For example, 0 and 0.0 are false, while 0.5 and -1 are true.
            return ((Number) value).doubleValue() != 0;
        }
        return defaultValue;
    }

    public final JsonMap getMap(String key) {
        Object value = get(key);
        // This is also null when the key holds a value of another type.
        return value instanceof JsonMap ? (JsonMap) value : null;
    }

    public final List<Object> getArray(String key) {
        Object value = get(key);
        // Unchecked: the elements are whatever was parsed or put there.
        return value instanceof List ? (List<Object>) value : null;
    }

    public final JsonMap putString(String key, String value) {
        put(key, value);
        return this;
    }

    public final JsonMap putValue(String key, Object value) {
        put(key, value);
        return this;
    }

    @Override
    public String toString() {
        // String concatenation with a JsonMap therefore gives JSON text.
        return JsonParser.toJson(this);
    }
}
