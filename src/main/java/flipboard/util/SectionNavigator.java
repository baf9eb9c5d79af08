package flipboard.util;

import android.content.Intent;
import android.net.Uri;

import flipboard.activities.DetailActivity;
import flipboard.activities.DetailTabletActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.VideoActivity;
import flipboard.app.FlipboardApplication;
import flipboard.model.FeedItem2;

/**
 * Opens items of a section: their detail screen, or their video player.
 */
public final class SectionNavigator {
    private SectionNavigator() {
    }

    /**
     * Opens the item's detail screen (the tablet one in TV mode) within the section.
     */
    public static void openItem(FlipboardActivity activity, FeedItem2 item, String sectionId) {
        Intent intent = new Intent(activity, FlipboardApplication.instance.isTvMode() ? DetailTabletActivity.class : DetailActivity.class);
        intent.putExtra("sid", sectionId);
        intent.putExtra("extra_current_item", item.getSafeId());
        activity.startActivityForResult(intent, 101);
    }

    static String videoUrl(FeedItem2 item) {
        return item.embedUrl != null ? item.embedUrl : item.sourceLink;
    }

    /**
     * How the item's video plays: YouTube videos as {@link YouTubeHelper#getStartupType()} says,
     * MP4 streams in the app's player, embed code in a web view, the rest on its web page.
     */
    public static VideoSourceType getVideoType(FeedItem2 item) {
        String url = videoUrl(item);
        String host = url == null ? null : UrlUtil.getHost(url);
        if (host != null && (host.endsWith("youtube.com") || host.endsWith("youtu.be"))) {
            switch (YouTubeHelper.getStartupType()) {
            case 1:
                return VideoSourceType.YOUTUBE_APP;
            case 2:
                return VideoSourceType.YOUTUBE_API;
            default:
                return VideoSourceType.WEB;
            }
        }
        if ("h264".equals(item.embedType) || "mp4".equals(UrlUtil.getFileExtension(url))) {
            return VideoSourceType.H264;
        }
        if (item.embedType != null && item.embedType.contains("html")) {
            return VideoSourceType.EMBED;
        }
        return VideoSourceType.WEB;
    }

    /**
     * The name of the way of playing in usage events.
     */
    public static String getVideoTypeName(VideoSourceType type) {
        return type.usageName;
    }

    /**
     * Plays the item's video in the video screen, which picks the player for the URL.
     */
    public static void playVideo(FlipboardActivity activity, FeedItem2 item, String sectionId) {
        String url = videoUrl(item);
        if (url == null) {
            return;
        }
        VideoSourceType type = getVideoType(item);
        String route = type == VideoSourceType.H264 ? "h264" : "video";
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("uri", Uri.parse("flvideo://" + route + "?url=" + Uri.encode(url)));
        intent.putExtra("usageVideoType", getVideoTypeName(type));
        intent.putExtra("partnerID", item.partnerId);
        intent.putExtra("sid", sectionId);
        intent.putExtra("extra_current_item", item.getSafeId());
        activity.startActivity(intent);
    }
}
