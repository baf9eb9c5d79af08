package flipboard.model;

import flipboard.json.JsonParser;

/**
 * A model read from JSON by {@link JsonParser}; toString gives it back as JSON text, so it can be
 * stored or handed to another activity and read again.
 */
public abstract class BaseModel implements FeedObject {

    public final String toJson() {
        return JsonParser.toJson(this);
    }

    @Override
    public String toString() {
        // Every model's string form is its full JSON. Overriding toString in a subclass changes
        // what is stored or passed on.
        return toJson();
    }
}
