package flipboard.util;

import android.content.Context;

import flipboard.model.FeedItem2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scripts the app runs in its web pages.
 */
public final class JavaScriptUtil {
    private JavaScriptUtil() {
    }

    /**
     * A script that gives a magazine page the item it shows as window.itemData; null without an
     * item.
     */
    public static String getItemScript(Context context, FeedItem2 item) {
        if (item == null) {
            return null;
        }
        try {
            // org.json drops a key whose value is null, so fields the item lacks are absent rather
            // than null.
            JSONObject json = new JSONObject();
            json.put("id", item.id);
            json.put("type", item.type);
            json.put("service", item.service);
            json.put("title", item.title);
            json.put("author", item.getAuthorName());
            json.put("sourceURL", item.sourceLink);
            // The JSON text doubles as the script's object literal.
            return "window.itemData = " + json.toString() + ";";
        } catch (JSONException e) {
            // On failure the page gets no script at all.
            AppLog.MAIN.warn("no item script for %s: %s", item.id, e);
            return null;
        }
    }
}
