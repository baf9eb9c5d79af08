package flipboard.settings;

/**
 * The user's settings for Google Reader sections: whether they show only unread items, mark items
 * read once flipped past, and mark unread items as such.
 */
public class Googlereader extends Settings {
    public static boolean show_only_unread = false;
    public static boolean mark_read_after_flip = true;
    public static boolean indicate_unread = true;

    static {
        // Runs when the class first loads, after the field initialisers above, so init sees these
        // defaults.
        init(Googlereader.class);
    }
}
