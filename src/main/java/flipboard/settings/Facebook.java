/*
 * Declares one boolean setting, maps its preference key to a string resource id, and, when the
 * class loads, copies any stored value into the static field.
 */
package flipboard.settings;

import flipboard.app.StringIds;

import java.util.HashMap;
import java.util.Map;

public class Facebook extends Settings {
    public static boolean implicit_share_facebook = false;

    public final static Map<String, Integer> STRINGS = new HashMap<String, Integer>(1);
    static {
        STRINGS.put("facebook_implicit_share_facebook", StringIds.implicit_share_facebook);
        init(Facebook.class);
    }
}
