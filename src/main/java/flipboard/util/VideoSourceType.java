package flipboard.util;

/**
 * How a video is played, with the name usage events give it.
 */
public enum VideoSourceType {
    /** In the app's YouTube player. */
    YOUTUBE_API("youtubeApi"),
    /** In the YouTube app. */
    YOUTUBE_APP("youtubeApp"),
    /** An MP4 (H.264) stream in the app's video player. */
    H264("h264"),
    /** The publisher's embed code in a web view. */
    EMBED("embed"),
    /** The video's page in a browser. */
    WEB("web");

    final String usageName;

    VideoSourceType(String usageName) {
        this.usageName = usageName;
    }
}
