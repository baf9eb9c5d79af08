package flipboard.util;

import com.google.android.youtube.player.j;

import flipboard.activities.YouTubePlayerActivity;

/**
 * Chooses how YouTube videos play and makes the app's YouTube player.
 */
public final class YouTubeHelper {
    public static final AppLog log = AppLog.getLogger("youtube");
    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
    static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

    private YouTubeHelper() {
    }

    /**
     * 1: in the YouTube app, which is installed; 2: in the app's own player.
     */
    public static int getStartupType() {
        return AndroidUtil.isPackageInstalled(YOUTUBE_PACKAGE) ? 1 : 2;
    }

    /**
     * A player fragment that tells the activity when the player is ready or failed.
     */
    public static j createPlayerFragment(YouTubePlayerActivity activity) {
        j fragment = j.a();
        fragment.a(DEVELOPER_KEY, activity);
        return fragment;
    }
}
