package flipboard.model;

import flipboard.json.JsonMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A user state stored on the server: the user's data (muted authors...) and the free key/value
 * data and extras the app keeps there.
 */
public class State extends BaseModel {
    public UserData userData;
    public Data data;
    /** The ids of the sections on the user's table-of-contents pages. */
    public List<String> tocSectionPages;

    public final void setTocSectionPages(List<Object> pages) {
        // Replaces any earlier list. A null pages argument throws.
        tocSectionPages = new ArrayList<String>(pages.size());
        for (Object page : pages) {
            // String.valueOf turns numbers into text and a null entry into "null".
            tocSectionPages.add(String.valueOf(page));
        }
    }

    public static class UserData extends BaseModel {
        public JsonMap data;
        public JsonMap extras;
    }

    public static class Data extends BaseModel {
        public List<AuthorInfo> mutedAuthors;
    }
}
