package flipboard.io;

import android.os.Bundle;

import flipboard.json.JsonMap;
import flipboard.model.FeedItem2;
import flipboard.model.ReplyUsage;
import flipboard.model.ServiceUser;
import flipboard.service.Section;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One usage event of the app (a launch, a section viewed, an item liked...): its type, its start
 * time and duration, and named values. {@link #submit()} queues it in the {@link UsageManager},
 * which sends the queue to the server.
 */
public class UsageEvent {
    /**
     * For example "error", "crash", "event" or "timing".
     */
    public final String type;
    /** When the event began; set at creation. */
    public long startTime = System.currentTimeMillis();
    /** How long the event lasted, in ms. */
    public long duration;
    /** Of the duration, the time the user was active, in ms. */
    public long activeTime;
    /** Where the user came from into what the event records. */
    public String source;
    /** Values that describe the device or the screen during the event. */
    public final Values properties = new Values();
    /** Measurements reported by the content the event records. */
    public final Values stats = new Values();
    /**
     * Written under "data" in the JSON, in the order the values were first set.
     */
    final Values values = new Values();

    public UsageEvent(String type) {
        this.type = type;
    }

    /**
     * Sets a value; a null value removes it.
     */
    public UsageEvent set(String key, Object value) {
        // A null value removes the key, so setting null clears an earlier value.
        values.set(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    /**
     * Sets every value of the bundle.
     */
    public UsageEvent setAll(Bundle bundle) {
        if (bundle != null) {
            // A key whose bundle value is null is removed rather than stored.
            for (String key : bundle.keySet()) {
                set(key, bundle.get(key));
            }
        }
        return this;
    }

    public UsageEvent setAction(String action) {
        return set("action", action);
    }

    public UsageEvent setServiceName(String service) {
        return set("service", service);
    }

    public UsageEvent setItemKey(String itemKey) {
        return set("itemKey", itemKey);
    }

    /**
     * Sets the item's id, type, service and source URL.
     */
    public UsageEvent setItem(FeedItem2 item) {
        // A null item leaves the event unchanged. Null fields of the item remove the matching
        // keys.
        if (item != null) {
            set("itemId", item.id);
            set("itemType", item.type);
            set("service", item.service);
            set("sourceURL", item.sourceLink);
        }
        return this;
    }

    /**
     * Queues the event for the next upload.
     */
    public void submit() {
        // The event is sent once the queue reaches a full batch of 20, or at the next forced
        // upload.
        UsageManager.instance.add(this);
    }

    /**
     * Queues the event and sends the queue right away.
     */
    public void submitNow() {
        // Queueing comes first so that this upload carries the event.
        submit();
        UsageManager.instance.upload(true);
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("time", startTime);
        json.put("duration", duration);
        // A zero activeTime and a null source are left out. Duration is always written, even when
        // it is 0.
        if (activeTime != 0) {
            json.put("activeTime", activeTime);
        }
        if (source != null) {
            json.put("source", source);
        }
        // "data" is always present, as an empty object when nothing was set.
        json.put("data", values.toJson());
        // Empty properties and stats are left out entirely.
        if (!properties.map.isEmpty()) {
            json.put("properties", properties.toJson());
        }
        if (!stats.map.isEmpty()) {
            json.put("stats", stats.toJson());
        }
        return json;
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            // If the event cannot be made into JSON, a plain-text form of the type and values is
            // logged instead.
            return type + " " + values.map;
        }
    }

    /**
     * Logs a named event with optional key/value pairs: ("name", "key1", value1, "key2", value2).
     */
    public static void logEvent(String name, Object... keysAndValues) {
        UsageEvent event = new UsageEvent("event");
        // "id" is set first, so a pair whose key is "id" replaces the name.
        event.set("id", name);
        // Keys and values are taken two at a time, and a trailing key without a value is ignored.
        // For example, ("open", "a", 1, "b") sets only a=1. A null key becomes "null".
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            event.set(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        event.submit();
    }

    /**
     * Logs a named event with the values of the map.
     */
    public static void logEvent(String name, JsonMap params) {
        UsageEvent event = new UsageEvent("event");
        event.set("id", name);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                event.set(entry.getKey(), entry.getValue());
            }
        }
        event.submit();
    }

    /**
     * Logs how long a named step took.
     */
    public static void logDuration(String name, long millis) {
        UsageEvent event = new UsageEvent("timing");
        event.set("id", name);
        event.duration = millis;
        event.submit();
    }

    /**
     * Logs an account event (login, logout...) of a service.
     *
     * @param action what was done, or null
     * @param sectionIdentifier the section it was done in, or null
     * @param method how it was done (e.g. "web" for a web sign-in), or null
     * @param extra further values, or null
     */
    public static void submit(String type, String action, long duration, String service, String sectionIdentifier, String method, Bundle extra) {
        // Null arguments store nothing, because set removes a key on null.
        UsageEvent event = new UsageEvent(type);
        event.duration = duration;
        event.set("action", action);
        event.set("service", service);
        event.set("sectionIdentifier", sectionIdentifier);
        event.set("method", method);
        // The extra values come last, so they override action, service, sectionIdentifier and
        // method.
        event.setAll(extra);
        event.submit();
    }

    /**
     * Logs a social action (like, share, follow, reply, save) on an item of a section.
     *
     * @param extra the followed {@link ServiceUser} or the {@link ReplyUsage} of a reply, or null
     */
    public static void track(String type, long duration, Section section, FeedItem2 item, Object extra) {
        UsageEvent event = new UsageEvent(type);
        event.duration = duration;
        if (section != null) {
            event.set("sectionIdentifier", section.getSectionId());
        }
        event.setItem(item);
        // Any other type of extra is ignored.
        if (extra instanceof ServiceUser) {
            ServiceUser user = (ServiceUser) extra;
            event.set("targetUserId", user.userId);
            event.set("targetService", user.service);
        } else if (extra instanceof ReplyUsage) {
            ReplyUsage reply = (ReplyUsage) extra;
            event.set("contentId", reply.contentId);
            event.set("sectionName", reply.sectionName);
        }
        event.submit();
    }

    /**
     * Logs a post composed for a service, about the URL if there is one.
     */
    public static void trackCompose(long duration, String service, String url, Section section) {
        UsageEvent event = new UsageEvent("compose");
        event.duration = duration;
        event.set("service", service);
        event.set("sourceURL", url);
        if (section != null) {
            event.set("sectionIdentifier", section.getSectionId());
        }
        event.submit();
    }

    /**
     * Named values of an event, in the order they were set.
     */
    public static final class Values {
        /**
         * Insertion order is kept. Setting a key again keeps its first position. Access is
         * synchronized because values may be set on any thread while the upload thread writes them
         * to JSON.
         */
        final Map<String, Object> map = new LinkedHashMap<String, Object>();

        public synchronized Values set(String key, Object value) {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
            return this;
        }

        public synchronized Object get(String key) {
            return map.get(key);
        }

        synchronized JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                json.put(entry.getKey(), wrap(entry.getValue()));
            }
            return json;
        }

        static Object wrap(Object value) {
            // Enums go out as their toString() text.
            if (value instanceof Enum) {
                return value.toString();
            }
            Object wrapped = JSONObject.wrap(value);
            // Anything JSONObject.wrap cannot convert is written as its String.valueOf text.
            return wrapped != null ? wrapped : String.valueOf(value);
        }
    }
}
