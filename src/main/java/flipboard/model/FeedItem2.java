/*
 * Holds one feed item as a large set of public, mostly parsed fields, and derives what views need
 * from them. Image and URL lookups walk fallback chains: a video's own image, then the first album
 * child that has one, then the primary, tertiary and secondary images by size, then the loose url
 * fields. Items form trees through childItems, albumItems, parentRef and folderRef, and
 * getRootItem picks the item that carries social activity. The methods that assert they run on the
 * root hand likes, comment fetches and refreshes to tasks run through
 * FlipboardManager.runOnMainThread. Local edits to socialInfo end with notifyChanged, so
 * registered observers hear of them.
 */
package flipboard.model;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import flipboard.activities.SettingsActivity;
import flipboard.app.FlipboardApplication;
import flipboard.data.ItemData;
import flipboard.json.JsonMap;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.service.ServiceLoginPrompt;
import flipboard.settings.Facebook;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.TextUtil;
import flipboard.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedItem2 extends BaseItem implements FeedItem, Cloneable {
    public String title;
    public String text;
    public String rawUrl;
    public String excerpt;
    public String canonicalUrl;
    public Image primaryImage;
    public Image secondaryImage;
    public Image tertiaryImage;
    /**
     * Third choice in getBestImage, after imageOverride and the service's cover image.
     */
    public Image imageFallback;
    /**
     * First choice in getBestImage, ahead of every other image source.
     */
    public Image imageOverride;
    public String language;
    public String contentType;
    public String partnerId;
    /**
     * Returned first by getImage and getImageUrl, and used late in getImageUrlForWidth, but in
     * each case only when type is "video".
     */
    public Image videoImage;
    public String remoteId;
    public long dateCreated;
    public long dateUpdated;
    public boolean unread;
    public String category;
    public boolean liked;
    public String type;
    public List<String> tags;
    public boolean hidden;
    public String status;
    public int position;
    /**
     * Searched by hasComments, last entry first and recursively, when this item's own socialInfo
     * shows no activity.
     */
    public List<FeedItem2> nestedItems;
    public boolean sponsored;
    public String label;
    /**
     * Returned by getAuthorImage, which falls back to the first child item whose own value is set.
     */
    public ItemCaption observer;
    public String groupId;
    public ItemData itemData;
    public int pageIndex;
    public int pageCount;
    public String sortKey;
    public String groupKey;
    public String focusTag;
    public String accessTag;
    public boolean featured;
    /**
     * Cache filled from sourceLink by both getPublishDateText and getShortUrl; once it is set,
     * neither method reads sourceLink again, so a later change to sourceLink is not seen.
     */
    public String shortUrlCache;
    public String coverKey;
    public boolean promoted;
    public ItemCaption itemCaption;
    public String bannerUrl;
    public String imageCredit;
    public UserState userState;
    public String shareUrl;
    /**
     * isUsableImage rejects the item's image whenever this is above zero.
     */
    public int imageIndex;
    public String urlSource;
    public boolean collapsed;
    public boolean expanded;
    public String captionText;
    public String captionTitle;
    public String commentaryText;
    public String displayName;
    public String authorUrl;
    public int depth;
    public boolean hasAuthor;
    public boolean hasImage;
    public boolean hasVideo;
    public boolean hasLink;
    public List<String> categories;
    /**
     * The first entry stands in for the item in getRootItem when it is non-null and type is set to
     * something other than magazine, sectionCover or status; a non-empty list also makes
     * isStatusOrAlbum true.
     */
    public List<FeedItem2> childItems;
    public List<FeedItem2> relatedItems;
    /**
     * Searched in list order for an image or url when type is "album"; getChildren hands out a new
     * list holding these entries.
     */
    public List<FeedItem2> albumItems;
    public AttributionInfo attribution;
    public List<Author2> authors;
    /**
     * Followed before folderRef at each step of getTopParent; being transient, it is left out of
     * Java serialization.
     */
    public transient FeedItem2 parentRef;
    public String id;
    public String fullTitle;
    public String shortTitle;
    public List<NativeAd> nativeAds;
    public boolean loaded;
    public String localUrl;
    /**
     * Cache for the canonicalized authorId in getShortenedUrl; filled once and not refreshed if
     * authorId changes.
     */
    public transient String cachedTitle;
    public transient String cachedText;
    public transient String cachedDescription;
    public transient String cachedImageUrl;
    public transient RectF focusRect;
    public transient RectF cropRect;
    public boolean pinnedFlag;
    public String serviceUrl;
    public String coverUrl;
    public String thumbUrl;
    public int rankValue;
    public String userid;
    public boolean unreadFlag;
    public boolean offlineReady;
    public String sharedItemId;
    public String sectionTitle;
    public String sectionUrl;
    /**
     * Followed by getTopParent only at a step where parentRef is null.
     */
    public transient FeedItem2 folderRef;
    /**
     * Preferred over title by getTitle, and returned by getServiceIdOrTitle and
     * getTitleForFlipboard when sourceServiceName is "flipboard".
     */
    public String titleOverride;
    public boolean readFlag;
    public boolean muted;
    public boolean flagged;
    public boolean shared;
    public boolean bookmarked;
    public boolean archived;
    public String caption;
    public String feedId;
    public String sectionKey;
    public String sectionId;
    public String subtitleText;
    public String descText;
    public String titleText;
    public String titleLong;
    public String browserFallback;
    public String contentUrl;
    public String subtitle;
    public float aspectRatio;
    public long timestamp;
    public String author;
    public String authorBio;
    public String avatarUrl;
    public FeedItem2 originalItem;
    public FeedItem2 sharedItem;
    public String shareText;
    public String visibility;
    public String source;
    public String creditText;
    public String creditUrl;
    public String imageUrlLarge;
    public String imageUrlMedium;
    public String imageUrlSmall;
    public String imageCaption;
    public String mediaUrlLarge;
    public String mediaUrlMedium;
    public String mediaUrlSmall;
    public String imageAlt;
    public String photoUrlLarge;
    public String photoUrlMedium;
    public String photoUrlSmall;
    public String embedUrl;
    public String embedType;
    public String videoThumbnailUrl;
    /**
     * LikeTask looks up the user's account under this name before falling back to service.
     */
    public transient String sourceServiceName;
    public boolean cached;
    public String description;
    public String serviceId;
    public String sourceTitle;
    public String sourceIcon;
    public String serviceKey;
    /**
     * getBestImage checks its coverImage second and its image fourth; getServiceIdOrTitle uses its
     * title for sections and magazines.
     */
    public ItemService itemService;
    public UserSocialInfo userSocialInfo;
    public String remoteUrl;
    public boolean enabled;
    public String message;
    public String messageTitle;
    public String messageUrl;
    public int sortOrder;
    public int rank;
    public int priority;
    public long publishedAt;
    /**
     * Used with imageHints for the Image that getImage builds from a fallback url, and by
     * getImageWidth and getImageHeight when the image gives no positive size.
     */
    public int fallbackWidth;
    public int fallbackHeight;
    public String imageHints;
    /**
     * Preferred over sourceLink by getUrl, returned first by getSourceUrl when not blank, and
     * canonicalized into cachedTitle by getShortenedUrl.
     */
    public String authorId;
    public String sourceLink;
    public String permalink;
    public String sourceText;

    /**
     * View frame boolean options
     */
    public boolean visibleFlag = true;
    /**
     * isSelectedIn returns this when the item is visible in the service and the service shows
     * items in its sidebar.
     */
    public boolean selectableFlag = true;
    public boolean showInSidebar = true;
    /**
     * isHighlightedIn returns this when the service supports highlighting and has a highlight
     * color or image.
     */
    public boolean highlightedOnTop = true;
    public boolean showInTiles = true;
    public boolean visibleOffline = true;
    public boolean expandable = true;
    public boolean commentable = true;
    public boolean placeholderFlag = false;

    /**
     * Key for the user's account in addLocalComment and, after sourceServiceName, in LikeTask;
     * shareItem compares it to "flipboard".
     */
    public String service;
    public String authorUsername;
    public String authorUserId;
    public String authorDisplayName;
    public Image authorImage;

    // ---- links and ids ----
    public String socialId;
    public String url;
    public List<String> urls;
    public String sharedUrl;
    public String baseUrl;
    public String flipmag;
    public String flipmagUrl;
    public String rssUrl;
    public String rssBody;
    public String itemKey;
    public String featureKey;
    public String topicKey;
    public String pageboxKey;
    public String paginationKey;
    public String sectionGroupId;
    public String sectionRemoteId;
    public String sectionName;
    public String sectionID;
    public String partnerID;
    public String serviceName;
    public String ownerId;
    public String sourceService;
    public transient String serviceConfigId;

    // ---- texts ----
    public String excerptText;
    public String authorName;
    public String authorDisplay;
    public String authorDescription;
    public String audioDescription;
    public String audioUrl;
    public String feedTitle;
    public String previewTitle;
    public String quoteText;
    public String credit;
    public String customClass;
    public String buttonText;
    public String textStyle;
    public String content;

    // ---- presentation ----
    public String action;
    public String strategy;
    public String skeletonType;
    public String pageboxType;
    public String pageboxStyle;
    public String presentationStyle;
    public String sponsoredCampaign;
    public int likeState;
    public boolean highlightTitle;
    public boolean showUnread;
    public boolean isPrimary;
    public boolean openOnLoad;
    public boolean contributorsHidden;
    public boolean isSticky;
    public boolean isUnreadOnly;
    public boolean metered;
    public boolean complete;
    public boolean eof;

    // ---- times: seconds since 1970 unless said otherwise ----
    public long dateSeconds;
    public long time;
    /** Server time spent on the answer, in milliseconds. */
    public long serverTime;
    /** When the item should be reloaded, in milliseconds. */
    public long expiresAt;
    public int abbrevNum;

    // ---- what the user may do ----
    public boolean canComment;
    public boolean canShare;
    public boolean shareable;
    public boolean repostable;
    public boolean canMarkUnread;
    public boolean readTrackable;
    public boolean read;
    public boolean markable;
    public boolean marked;
    public boolean supportsCopy;
    public boolean supportsEdit;
    public boolean supportsReply;

    // ---- ads ----
    public String adId;
    public String adImageUrl;
    public String clickUrl;
    public String portraitImageUrl;
    public String landscapeImageUrl;
    public String portraitClickUrl;
    public String landscapeClickUrl;
    public String link;
    public String image1;
    public String image2;
    public RectF hotspot;
    public transient RectF bounds1;
    public transient RectF bounds2;

    // ---- related objects ----
    public Image image;
    public Image coverImage;
    public FeedItem2 coverSuccessor;
    /**
     * Together with referencedItem, marks the item as a repost in isSocialRepost; getSourceItem
     * prefers this one.
     */
    public FeedItem2 original;
    public FeedItem2 parentItem;
    public FeedItem2 referencedItem;
    public FeedItem2 section;
    public FeedItem2 sectionRef;
    /**
     * Its remoteId is what getRemoteSectionId returns.
     */
    public FeedItem2 sectionLink;
    public List<FeedItem2> children;
    public List<FeedItem2> items;
    public List<FeedItem2> listItems;
    public List<FeedItem2> subItems;
    public List<FeedItem2> replies;
    public List<FeedItem2> reshares;
    public List<FeedItem2> parentItems;
    public List<Author2> entities;
    public List<FeedItem2> crossPosts;
    public List<Author2> sectionLinks;
    public List<Author2> mentions;
    public List<AdItem> adItems;
    public List<AdItem> sidebarGroups;
    public List<JsonMap> audioTracks;
    public JsonMap cartInfo;
    public JsonMap galleryData;
    public JsonMap media;
    public JsonMap magazineMeta;
    public JsonMap payload;
    public Metadata metadata;
    public Invite invite;
    public ItemCaption sourceAttribution;
    /**
     * Created empty by ensureLoaded, replaced by applySocialInfo, and edited in place by LikeTask,
     * addLocalComment and removeLocalComment.
     */
    public SocialInfo socialInfo;
    public CommentaryResult commentary;
    public Feed sectionData;
    public SectionInfo sectionInfo;
    public transient Object tag;
    public String imageUrl;
    public boolean isPrivate;
    public boolean following;
    /** Set once the user has acted on a prompt about the item (a share dialog). */
    public transient boolean actionPerformed;
    public List<String> sections;
    /**
     * Set anew by shareItem on each call and passed on to fetchItemDetail, so a later share
     * replaces the callback of the one before.
     */
    transient ShareCallback shareCallback;
    /** When the social activity was last loaded, in milliseconds. */
    transient long commentaryTime;

    public FeedItem2() {

    }

    /**
     * Copies the author's identity fields; authorImage has no initializer, so it is always null
     * here and a new Image is made to hold the author's image url as its small url.
     */
    public FeedItem2(Author2 author) {
        service = author.service;
        authorUsername = author.userName;
        authorUserId = author.userId;
        authorDisplayName = author.displayName;
        if (authorImage == null) {
            authorImage = new Image();
        }
        authorImage.smallUrl = author.imageUrl;
    }

    /**
     * Any CloneNotSupportedException is swallowed and null is returned, so callers must check the
     * result.
     */
    public final FeedItem2 copy() {
        FeedItem2 feedItem2 = null;
        try {
            feedItem2 = (FeedItem2) clone();
        } catch (CloneNotSupportedException e) {
        }
        return feedItem2;
    }

    /**
     * Returns an Image object, not a url. Example: a "video" with videoImage set returns it at
     * once; an "album" returns the first child whose getImage is non-null, even when this item has
     * its own primaryImage; other items try primary, tertiary, then secondary.
     */
    public final Image getImage() {
        // If the item is a video and has a video image, use it
        if (type != null) {
            if (type.equals("video") && videoImage != null) {
                return videoImage;
            }

            // If the item is a album and has a child image, use it
            if (type.equals("album") && albumItems != null && albumItems.size() > 0) {
                for (FeedItem2 f : albumItems) {
                    Image i = f.getImage();
                    if (i != null) {
                        return i;
                    }
                }
            }
        }

        // Tertiary is checked before secondary here and in every chain of the three images in this
        // class.
        if (primaryImage != null) {
            return primaryImage;
        }

        if (tertiaryImage != null) {
            return tertiaryImage;
        }

        if (secondaryImage != null) {
            return secondaryImage;
        }

        // With no Image object, one is built from the loose url fields; it is new on each call, so
        // changes to it are not kept on the item, and its size comes from fallbackWidth and
        // fallbackHeight.
        final String u = getFallbackImageText();
        if (u != null) {
            final Image i = new Image();
            i.mediumUrl = u;
            i.hints = imageHints;
            i.width = fallbackWidth;
            i.height = fallbackHeight;
            return i;
        }
        return null;
    }

    /**
     * Orders by size across all three images rather than image by image. Example: primary has only
     * a large url and secondary has a medium url, so the secondary's medium url wins over the
     * primary's large one.
     */
    public final String getImageUrl() {
        // If the item is a video and has a video image, use it
        if (type != null) {
            if (type.equals("video") && videoImage != null) {
                return videoImage.getBestUrl();
            }

            // If the item is a album and has a child image, use it
            if (type.equals("album") && albumItems != null && albumItems.size() > 0) {
                for (FeedItem2 f : albumItems) {
                    String u = f.getImageUrl();
                    if (u != null) {
                        return u;
                    }
                }
            }
        }

        // Prefer medium urls
        if (primaryImage != null && primaryImage.mediumUrl != null) {
            return primaryImage.mediumUrl;
        }
        if (tertiaryImage != null && tertiaryImage.mediumUrl != null) {
            return tertiaryImage.mediumUrl;
        }
        if (secondaryImage != null && secondaryImage.mediumUrl != null) {
            return secondaryImage.mediumUrl;
        }

        // Then large urls
        if (primaryImage != null && primaryImage.largeUrl != null) {
            return primaryImage.largeUrl;
        }
        if (tertiaryImage != null && tertiaryImage.largeUrl != null) {
            return tertiaryImage.largeUrl;
        }
        if (secondaryImage != null && secondaryImage.largeUrl != null) {
            return secondaryImage.largeUrl;
        }

        // Then small urls
        if (primaryImage != null && primaryImage.smallUrl != null) {
            return primaryImage.smallUrl;
        }
        if (tertiaryImage != null && tertiaryImage.smallUrl != null) {
            return tertiaryImage.smallUrl;
        }
        if (secondaryImage != null && secondaryImage.smallUrl != null) {
            return secondaryImage.smallUrl;
        }

        // Last resort is other fallbacks
        final String u = getFallbackImageText();
        // getFallbackImageText looks at the video thumbnail and album children before the loose
        // url fields.
        return u;
    }

    /**
     * Returns an image url, smallest size first: small urls of the three images, then the
     * medium-first chain of getFallbackDescription, and after that the loose small fields.
     */
    private String getFallbackTitle() {
        String title = null;
        if (primaryImage != null && primaryImage.smallUrl != null) {
            title = primaryImage.smallUrl;
        } else if (tertiaryImage != null && tertiaryImage.smallUrl != null) {
            title = tertiaryImage.smallUrl;
        } else if (secondaryImage != null && secondaryImage.smallUrl != null) {
            title = secondaryImage.smallUrl;
        } else {
            // Reached when none of the three images has a small url; the medium and large chain
            // then decides, and it may already return a loose field.
            title = getFallbackDescription();
        }

        // Reached only when getFallbackDescription found nothing, so the loose small fields are
        // the last untried source.
        if (title == null) {
            if (this.imageUrlSmall != null) {
                title = this.imageUrlSmall;
            } else if (photoUrlSmall != null) {
                title = photoUrlSmall;
            } else if (mediaUrlSmall != null) {
                title = mediaUrlSmall;
            } else {
                return getFallbackDescription();
            }
            title = title.toString();
        }
        return title;
    }

    /**
     * Medium before large on the three images, then the item's own medium and large fields. The
     * final step falls to getLargeImageUrl, so a null here means no image url exists at any size.
     */
    private String getFallbackDescription() {
        // Prefer medium urls
        if (primaryImage != null && primaryImage.mediumUrl != null) {
            return primaryImage.mediumUrl;
        }
        if (tertiaryImage != null && tertiaryImage.mediumUrl != null) {
            return tertiaryImage.mediumUrl;
        }
        if (secondaryImage != null && secondaryImage.mediumUrl != null) {
            return secondaryImage.mediumUrl;
        }

        // Then large urls
        if (primaryImage != null && primaryImage.largeUrl != null) {
            return primaryImage.largeUrl;
        }
        if (tertiaryImage != null && tertiaryImage.largeUrl != null) {
            return tertiaryImage.largeUrl;
        }
        if (secondaryImage != null && secondaryImage.largeUrl != null) {
            return secondaryImage.largeUrl;
        }

        // Loose fields: every medium field is tried before any large field, each in the order
        // image, photo, media.
        String desc = null;
        if (this.imageUrlMedium != null) {
            desc = this.imageUrlMedium;
        } else if (photoUrlMedium != null) {
            desc = photoUrlMedium;
        } else if (mediaUrlMedium != null) {
            desc = mediaUrlMedium;
        } else if (imageUrlLarge != null) {
            desc = imageUrlLarge;
        } else if (photoUrlLarge != null) {
            desc = photoUrlLarge;
        } else if (mediaUrlLarge != null) {
            desc = mediaUrlLarge;
        } else {
            return getLargeImageUrl();
        }
        desc = desc.toString();
        return desc;
    }

    /**
     * Large before medium, with no small urls at all, so a null here means the item has no image
     * url above small size. Example: primary has only a medium url and secondary a large url, so
     * the secondary's large url is returned.
     */
    public final String getLargeImageUrl() {
        // Prefer large urls
        String u;
        if (primaryImage != null && primaryImage.largeUrl != null) {
            u = primaryImage.largeUrl;
        } else if (tertiaryImage != null && tertiaryImage.largeUrl != null) {
            u = tertiaryImage.largeUrl;
        } else if (secondaryImage != null && secondaryImage.largeUrl != null) {
            u = secondaryImage.largeUrl;
        } else if (primaryImage != null && primaryImage.mediumUrl != null) {
            u = primaryImage.mediumUrl;
        } else if (tertiaryImage != null && tertiaryImage.mediumUrl != null) {
            u = tertiaryImage.mediumUrl;
        } else if (secondaryImage != null && secondaryImage.mediumUrl != null) {
            u = secondaryImage.mediumUrl;
        } else {
            // The loose fields keep the same large-first order: image, photo, then media for
            // large, then the same three for medium.
            u = imageUrlLarge != null ? imageUrlLarge :
                    photoUrlLarge != null ? photoUrlLarge :
                    mediaUrlLarge != null ? mediaUrlLarge :
                    imageUrlMedium != null ? imageUrlMedium :
                    photoUrlMedium != null ? photoUrlMedium :
                    mediaUrlMedium != null ? mediaUrlMedium :
                    null;
            if (u != null) {
                u = u.toString();
            }
        }
        return u;
    }

    /**
     * Integer.MAX_VALUE passes the width test of 800, so the large url is kept whatever the
     * preferences say.
     */
    public final String getFullImageUrl() {
        return getImageUrlForWidth(Integer.MAX_VALUE);
    }

    /**
     * Uses the current screen width as the target, so the chosen url can differ between screens of
     * different width.
     */
    public final String getDisplayImageUrl() {
        return getImageUrlForWidth(FlipboardApplication.instance.getScreenWidth());
    }

    /**
     * Picks a url by target width. Large urls from getLargeImageUrl are kept only when width is at least
     * 800, when high-resolution grid thumbnails are on, or when GIF animation is on and the file
     * extension resolves to a gif format. Example:
     * width 600 with a jpeg skips the large url, then tries the medium-first list (width above
     * 200), then the small-first list.
     */
    public final String getImageUrlForWidth(int width) {
        String url = getLargeImageUrl();

        // Keep large images only for wide targets, unless they are GIFs and animated GIFs are enabled
        if (url != null) {
            String format = null;
            // The animate_gifs preference is read on each call, and only when it is on is the
            // url's MIME type looked up.
            if (FlipboardManager.instance.prefs.getBoolean("animate_gifs", SettingsActivity.animateGifsDefault)) {
                format = UrlUtil.getMimeType(url);
            }
            // A null format (animation off or unknown extension) counts as not-gif, so narrow
            // targets lose the large url, unless high-resolution grid thumbnails are on.
            if (format == null || !format.contains("gif")) {
                if (width < 800 && !FlipboardManager.instance.prefs.getBoolean("enable_highres_grid_thumbnails", false)) {
                    url = null;
                }
            }
        }
        // Targets wider than 200 try the medium-first chain next, which can hand back a large url
        // too. Example: width 600, a jpeg and only primaryImage.largeUrl set; the url is dropped
        // above, then returned here by getFallbackDescription.
        if (url == null && width > 200) {
            url = getFallbackDescription();
        }
        // For width 200 or less, small urls come first; with no small url, getFallbackTitle falls
        // through to the medium and large chain, so a large url can still be returned.
        if (url == null) {
            url = getFallbackTitle();
        }

        // If the item is a video and has a video image, use it
        if (url == null && type != null) {
            if (type.equals("video") && videoImage != null) {
                return videoImage.getBestUrl();
            }
            if (type.equals("album") && albumItems != null && albumItems.size() > 0) {
                for (FeedItem2 f : albumItems) {
                    String s = f.getImageUrlForWidth(width);
                    if (s != null) {
                        return s;
                    }
                }
            }
        }

        // A second round for items with nothing found yet; for a video it ends with
        // videoThumbnailUrl.
        if (url == null) {
            if (width >= 800) {
                url = getLargeImageUrl();
            }
            if (url == null && width > 200) {
                url = getFallbackDescription();
            }
            if (url == null) {
                url = getFallbackTitle();
            }

            // If the item is a video and has a video thumbnail, use it
            if (url == null && type != null) {
                if (type.equals("video") && videoThumbnailUrl != null) {
                    return videoThumbnailUrl.toString();
                }
                if (type.equals("album") && albumItems != null && albumItems.size() > 0) {
                    for (FeedItem2 f : albumItems) {
                        String s = f.getImageUrlForWidth(width);
                        if (s != null) {
                            return s;
                        }
                    }
                }
            }
        }

        return url;
    }

    public final String getHost() {
        String host = null;
        if (authorUrl != null) {
            host = authorUrl;
        } else if (urlSource != null) {
            host = UrlUtil.getHost(urlSource);
            if (host != null && host.startsWith("www.")) {
                host = host.substring(4);
            } else if (host != null && host.startsWith("api.")) {
                host = host.substring(4);
            }
        }
        return host;
    }

    public final boolean isLiked() {
        return liked;
    }

    /**
     * Services without visibility support always get false; otherwise visibleFlag decides.
     */
    public final boolean isVisibleIn(ConfigService service) {
        return !service.visibilitySupported ? false : visibleFlag;
    }

    public final String getTitle() {
        return titleOverride != null ? titleOverride : title;
    }

    public final String getText() {
        return text;
    }

    /**
     * The ternary applies to the whole && expression: visible and shown in the sidebar gives
     * selectableFlag, anything else gives false.
     */
    public final boolean isSelectedIn(ConfigService service) {
        return isVisibleIn(service) && service.showInSidebar ? selectableFlag : false;
    }

    /**
     * Needs highlight support plus a highlight color or image on the service; then
     * highlightedOnTop decides.
     */
    public final boolean isHighlightedIn(ConfigService service) {
        return service.highlightSupported && (service.highlightColor != null || service.highlightImage != null) ? highlightedOnTop : false;
    }

    /**
     * Returns this item's observer, or else that of the first child item that has one; null
     * children are skipped.
     */
    public final ItemCaption getAuthorImage() {
        if (observer != null) {
            return observer;
        }

        if (childItems != null) {
            for (FeedItem2 f : childItems) {
                if (f != null && f.observer != null) {
                    return f.observer;
                }
            }
        }
        return null;
    }

    /**
     * Falls through on null or empty values: authorUrl, then authorDisplayName, then
     * authorUsername, which is returned as is even if null or empty.
     */
    public final String getAuthorName() {
        return authorUrl != null && authorUrl.length() > 0 ? authorUrl
                : authorDisplayName != null && authorDisplayName.length() > 0 ? authorDisplayName : authorUsername;
    }

    /**
     * Finds the first author whose role is "author", and only for services that show authors. The
     * root's list is searched only when this item's list is null; an empty list of its own ends
     * the search with null.
     */
    public final Author2 getAuthorFor(ConfigService section) {
        if (section.showsAuthors) {
            if (authors != null) {
                for (Author2 a : authors) {
                    if (a.role != null && a.role.equals("author")) {
                        return a;
                    }
                }
            } else if (getRootItem() != this && getRootItem().authors != null) {
                for (Author2 a : getRootItem().authors) {
                    if (a.role != null && a.role.equals("author")) {
                        return a;
                    }
                }
            }
        }

        return null;
    }

    /**
     * First author with role "link" in this item's own list; the root item is not searched.
     */
    public final Author2 getLinkAuthor() {
        if (authors != null) {
            for (Author2 a : authors) {
                if (a.role != null && a.role.equals("link")) {
                    return a;
                }
            }
        }

        return null;
    }

    /**
     * Returns the canonicalized sourceLink, computed once and kept in shortUrlCache; null when the
     * cache is empty and sourceLink is null.
     */
    public final String getPublishDateText() {
        if (shortUrlCache == null && sourceLink != null) {
            shortUrlCache = String.valueOf(UrlUtil.canonicalize(sourceLink));
        }
        return shortUrlCache;
    }

    /**
     * Example: type "article" with childItems [a, b] returns a; type "status", a null type, an
     * empty list or a null first entry each return this item.
     */
    public final FeedItem2 getRootItem() {
        // Items other than magazines, section covers and status updates delegate to their first child
        return type != null && !type.equals("magazine") && !type.equals("sectionCover") &&
                !type.equals("status") && childItems != null && childItems.size() > 0 &&
                childItems.get(0) != null ? childItems.get(0) : this;
    }

    /**
     * Climbs through parentRef, or through folderRef where parentRef is null, until an item has
     * neither; the references must end in such an item, since the loop has no other exit.
     */
    public final FeedItem2 getTopParent() {
        FeedItem2 item = this;
        while (true) {
            if (item.parentRef != null) {
                item = item.parentRef;
            } else if (item.folderRef != null) {
                item = item.folderRef;
            } else {
                return item;
            }
        }
    }

    /**
     * Tries in turn: this item's authorId if not blank, the root's canonicalized sourceLink if not
     * blank, then this item's canonical url when the root's canonical url is not blank.
     */
    public final String getSourceUrl() {
        if (!TextUtil.isBlankString(authorId)) {
            return authorId;
        }
        FeedItem2 root = getRootItem();
        String sourceUrl = null;
        if (root != null) {
            sourceUrl = root.getPublishDateText();
            if (!TextUtil.isBlankString(sourceUrl)) {
                return sourceUrl;
            }
        }
        // Each getCanonicalUrl call fills the canonicalUrl cache of the item it runs on: the test
        // uses the root's value, the returned value is this item's.
        if (!TextUtil.isBlankString(root.getCanonicalUrl())) {
            sourceUrl = getCanonicalUrl();
        } else {
            sourceUrl = null;
        }
        return sourceUrl;
    }

    /**
     * Shares shortUrlCache with getPublishDateText, so whichever runs first fills it for both; a
     * cached value is returned without looking at sourceLink.
     */
    public final String getShortUrl() {
        String toCache = null;
        if (shortUrlCache != null) {
            toCache = shortUrlCache;
        } else if (sourceLink != null) {
            toCache = UrlUtil.canonicalize(sourceLink);
            shortUrlCache = String.valueOf(toCache);
        }
        return toCache;
    }

    /**
     * Canonicalizes rawUrl on first use and keeps the result; a canonicalUrl set beforehand is
     * returned without touching rawUrl.
     */
    public final String getCanonicalUrl() {
        if (canonicalUrl == null && rawUrl != null) {
            canonicalUrl = UrlUtil.canonicalize(rawUrl);
        }
        return canonicalUrl;
    }

    /**
     * Lazily canonicalizes authorId into cachedTitle; a cached value is returned even if authorId
     * has since changed or been cleared.
     */
    public final String getShortenedUrl() {
        if (cachedTitle != null) {
            return cachedTitle;
        } else if (authorId != null) {
            cachedTitle = UrlUtil.canonicalize(authorId);
            return cachedTitle;
        } else {
            return null;
        }
    }

    @Override
    public final int getItemType() {
        return 11;
    }

    @Override
    public final String getAuthorId() {
        return authorId;
    }

    @Override
    public final void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    @Override
    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public final String getPreviewUrl() {
        return getImageUrl();
    }

    /**
     * authorId wins over sourceLink, the same order getSourceUrl starts with.
     */
    @Override
    public final String getUrl() {
        return authorId != null ? authorId : sourceLink;
    }

    @Override
    public final String getAuthorDisplayName() {
        return authorDisplayName;
    }

    @Override
    public final String getServiceCode() {
        return service;
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final boolean isFolder() {
        return type != null && type.equals("folder");
    }

    @Override
    public final boolean isRemovable() {
        return false;
    }

    @Override
    public final boolean isPinned() {
        return pinnedFlag;
    }

    @Override
    public final boolean isRead() {
        return readFlag;
    }

    public final void setRead(boolean isRead) {
        readFlag = isRead;
    }

    @Override
    public final boolean isAvailableOffline() {
        return false;
    }

    /**
     * Always throws UnsupportedOperationException; setChildren below does the same.
     */
    @Override
    public final void setReadOnly(boolean flag) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final int getRank() {
        return rankValue;
    }

    /**
     * Returns a new list holding the album items, so callers may change it without touching
     * albumItems; null, not an empty list, when there are no album items.
     */
    @Override
    public final List<FeedItem> getChildren() {
        List<FeedItem> list = null;
        if (albumItems != null && !albumItems.isEmpty()) {
            list = new ArrayList<>(albumItems.size());
            list.addAll(albumItems);
        }
        return list;
    }

    @Override
    public final void setChildren(List<FeedItem> list) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Order: imageOverride, the service's coverImage, imageFallback, the service's image, then
     * getImage with its own chain.
     */
    public final Image getBestImage() {
        return imageOverride != null ? imageOverride : itemService != null && itemService.coverImage != null ? itemService.coverImage : imageFallback != null ? imageFallback : itemService != null && itemService.image != null ? itemService.image : getImage();
    }

    /**
     * A missing image or a width of zero or less falls back to fallbackWidth; getImageHeight works
     * the same way with fallbackHeight.
     */
    public final int getImageWidth() {
        Image i = getImage();
        return i != null && i.width > 0 ? i.width : fallbackWidth;
    }

    public final int getImageHeight() {
        Image i = getImage();
        return i != null && i.height > 0 ? i.height : fallbackHeight;
    }

    /**
     * Java assert statements run only when assertions are enabled, so the root-item rule here and
     * in the methods below is not enforced otherwise. The like change itself is done by LikeTask
     * through runOnMainThread, not in this call.
     */
    public final void setLiked(boolean enableLike) {
        assert this == getRootItem();

        FlipboardManager.instance.runOnMainThread(new LikeTask(this, enableLike));
    }

    /**
     * A null reference does nothing; otherwise FetchCommentsSinceTask runs with minCount through
     * runOnMainThread.
     */
    public final void fetchComments(SocialInfo reference, long minCount) {
        assert this == getRootItem();
        if (reference != null) {
            FlipboardManager.instance.runOnMainThread(new FetchCommentsSinceTask(this, minCount, reference));
        }
    }

    /**
     * Same as above without a minimum count, through FetchCommentsTask.
     */
    public final void fetchComments(final SocialInfo reference) {
        assert this == getRootItem();
        if (reference != null) {
            FlipboardManager.instance.runOnMainThread(new FetchCommentsTask(this, reference));
        }
    }

    /**
     * True when expiresAt is at or before now. Example: expiresAt 1000 and now 1500 gives true;
     * expiresAt 0 gives true for any now from 0 up, whereas isDueAt treats 0 as never due.
     */
    public final boolean isFreshSince(long now) {
        assert this == getRootItem();
        return expiresAt <= now;
    }

    /**
     * Refreshes the item, and all child items that are persisted.
     */
    public final void refreshFromServer() {
        assert this == getRootItem();
        FlipboardManager.instance.runOnMainThread(new RefreshTask(this));
    }

    @Override
    public final void addListener(FeedSectionRef listener) {
        assert this == getRootItem();
        super.addListener(listener);
    }

    @Override
    public final void removeListener(FeedSectionRef listener) {
        assert this == getRootItem();
        super.removeListener(listener);
    }

    /**
     * Must run on the UI thread on the root item. ensureLoaded makes sure socialInfo exists;
     * without an account for the item's service nothing changes and null is returned, otherwise a
     * hidden comment goes first in the list, the comment count grows by one and observers are
     * told.
     */
    public final Comment addLocalComment(String comment) {
        assert this == getRootItem();
        assert FlipboardManager.instance.isUiThread();
        ensureLoaded();

        Comment result = null;
        Account user = FlipboardManager.instance.getUserSession().getAccount(service);
        if (user != null) {
            SocialInfo info = socialInfo;
            result = new Comment().create("comment", comment, user);
            result.visible = false;
            info.comments.add(0, result);
            info.commentCount++;
            notifyChanged();
        }

        return result;
    }

    /**
     * The count drops only when the comment was in the list, but observers are told either way;
     * with no socialInfo nothing happens.
     */
    public final void removeLocalComment(Comment comment) {
        assert FlipboardManager.instance.isUiThread();
        if (socialInfo != null) {
            SocialInfo info = socialInfo;
            if (info.comments.remove(comment)) {
                info.commentCount--;
            }
            notifyChanged();
        }
    }

    /**
     * First sets the like state to the commentary flag through setLiked, then starts
     * fetchItemDetail with a new ShareCallback.
     */
    public final void shareItem(boolean commentary, Section toSection, ServiceLoginPrompt parent) {
        assert this == getRootItem();

        this.setLiked(commentary);

        shareCallback = new ShareCallback(this, parent, toSection, commentary);
        final SectionStore mainSection = FlipboardManager.instance.getUserSession();
        Account account = mainSection.getAccount("facebook");
        Bundle options = null;
        // The implicitShare option is added only when the setting is on, the item's service is
        // "flipboard", the session reports not logged in, a facebook account exists and the target
        // magazine is public.
        if (Facebook.implicit_share_facebook && service.equals("flipboard") && !mainSection.isLoggedIn() &&
                account != null && toSection.getMagazineVisibility().equals("public")) {
            options = new Bundle(1);
            options.putString("implicitShare", "facebook");
        }
        FlipboardManager.instance.getSelf().fetchItemDetail(mainSection, commentary, toSection, this, options, shareCallback);
    }

    /**
     * True when the four counts add up to more than zero or any comment is loaded; otherwise
     * nested items are checked recursively from the last one back.
     */
    public final boolean hasComments() {
        if (socialInfo != null) {
            if (socialInfo.commentCount + socialInfo.likeCount + socialInfo.reshareCount +
                    socialInfo.flagCount > 0 || socialInfo.comments.size() > 0) {
                return true;
            }
        }

        if (nestedItems != null) {
            for (int i = nestedItems.size() - 1; i >= 0; --i) {
                FeedItem2 f = nestedItems.get(i);
                if (f.hasComments()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * String.valueOf on a non-null String gives back that string; a null id stays null.
     */
    public final String getSafeId() {
        return id == null ? null : String.valueOf(id);
    }

    /**
     * Returns true if the current image is usable.
     *
     * @param minWidthPercent  minimum width expressed as a fraction of the screen width.
     * @param minHeightPercent minimum height expressed as a fraction of the screen height.
     */
    public final boolean isUsableImage(float minWidthPercent, float minHeightPercent) {
        final Image image = getImage();
        if (image == null) {
            return false;
        } else if (imageIndex > 0) {
            return false;
        }

        // Example: a 1080 by 1920 screen with fractions 0.5 and 0.25 gives minWidth 540 and
        // minHeight 480; the image then needs at least 270 wide and 160 high, because only half
        // the width and a third of the height are required.
        float minWidth = AndroidUtil.getScreenWidth() * minWidthPercent;
        float minHeight = AndroidUtil.getScreenHeight() * minHeightPercent;

        if (image.width < minWidth / 2 || image.height < minHeight / 3) {
            // image too small
            return false;
        }

        // Hints are matched as substrings, so any hint text containing one of these words rejects
        // the image.
        if (image.hints != null) {
            if (image.hints.contains("graphic")) {
                // no graphics
                return false;
            } else if (image.hints.contains("tiny")) {
                // no tiny images
                return false;
            } else if (image.hints.contains("tall")) {
                // no tall images
                return false;
            } else if (image.hints.contains("nocrop")) {
                // no images that must not be cropped
                return false;
            }
        }

        // Continuing the example: the target is 540 / 480 = 1.125; an 800 by 600 image has ratio
        // 1.33, off by about 0.21, so it is usable.
        float target = minWidth / minHeight;
        float ratio = image.width > 0 && image.height > 0 ? 1.0F * image.width / image.height : 0;
        // usable only if the aspect ratio is close to the target area's
        return Math.abs(ratio - target) < 0.5;
    }

    /**
     * Get the best avatar url available.
     */
    public final String getAuthorAvatarUrl() {
        return attribution != null && attribution.avatarUrl != null ? attribution.avatarUrl : avatarUrl;
    }

    /**
     * Parse the image hints for a focus point if it exists. If not, it returns null.
     */
    public final PointF getFocusPoint() {
        // Reads a hint of the form focus-X-Y, where Y ends at the next comma or the end of the
        // text. Example: hints "focus-120-80,tall" on a 240 by 160 image give the point (0.5,
        // 0.5).
        Image image = getImage();
        if (image != null && image.hints != null) {
            String hint = image.hints;

            int start = hint.indexOf("focus-");
            try {
                if (start >= 0) {
                    int nextDash = hint.indexOf('-', start + 6);
                    int nextComma = hint.indexOf(',', nextDash + 1);
                    // Numbers that fail to parse are logged and null is returned.
                    float x = Integer.valueOf(hint.substring(start + 6, nextDash));
                    float y = Integer.valueOf(hint.substring(nextDash + 1, nextComma < 0 ? hint.length() : nextComma));
                    // Translate (x,y) into a relatively scaled point.
                    return new PointF(x / (float) image.width, y / (float) image.height);
                }
            } catch (NumberFormatException e) {
                AppLog.MAIN.warn(e);
            }
        }
        return null;
    }

    /**
     * Sections and magazines with a service title use it; otherwise the same rule as
     * getTitleForFlipboard applies, ending with id.
     */
    public final String getServiceIdOrTitle() {
        if (isSectionOrMagazine() && itemService != null && itemService.title != null) {
            return itemService.title;
        } else if (sourceServiceName != null
                && sourceServiceName.equals("flipboard")
                && titleOverride != null) {
            return titleOverride;
        } else {
            return id;
        }
    }

    public final String getTitleForFlipboard() {
        if (sourceServiceName != null
                && sourceServiceName.equals("flipboard")
                && titleOverride != null) {
            return titleOverride;
        } else {
            return id;
        }
    }

    /**
     * Returns true if the object is of type "section" or "magazine".
     */
    public final boolean isSectionOrMagazine() {
        // A null type gives false.
        return "section".equals(type) || "magazine".equals(type);
    }

    public final String getServiceName() {
        return serviceId != null ? serviceId : id;
    }

    public final boolean isStatusOrAlbum() {
        // A null type gives false unless there are child items.
        return "status".equals(type) || (childItems != null && childItems.size() > 0);
    }

    /**
     * The service must match the literal, and serviceKey must either equal it or start with the
     * auth/ form of it.
     */
    public final boolean isGoogleReader() {
        return service != null && service.equals("googlereader") &&
                (serviceKey != null && serviceKey.equals("googlereader") || serviceKey != null && serviceKey.startsWith("auth/googlereader"));
    }

    /**
     * An unset visibility counts as public.
     */
    public final boolean isPublic() {
        return visibility == null || visibility.equals("public");
    }

    /**
     * Returns a fallback source URL to be used for display & resolving when
     * no image is set.
     */
    private String getFallbackImageText() {
        String url = null;

        // If the item is a video and has a video thumbnail, use it
        if (type != null) {
            if (type.equals("video") && videoThumbnailUrl != null) {
                url = videoThumbnailUrl.toString();
            } else if (type.equals("album") && albumItems != null && albumItems.size() > 0) {
                // Album children are asked through getImageUrl, so each child runs its full url
                // chain and the first non-null result wins.
                for (FeedItem2 f : albumItems) {
                    String s = f.getImageUrl();
                    if (s != null) {
                        url = s;
                        break;
                    }
                }
            }
        }

        // Loose fields follow in size order, medium, large, then small, each as image, photo,
        // media.
        if (url != null) {
            return url;
        } else if (imageUrlMedium != null) {
            url = imageUrlMedium;
        } else if (photoUrlMedium != null) {
            url = photoUrlMedium;
        } else if (mediaUrlMedium != null) {
            url = mediaUrlMedium;
        } else if (imageUrlLarge != null) {
            url = imageUrlLarge;
        } else if (photoUrlLarge != null) {
            url = photoUrlLarge;
        } else if (mediaUrlLarge != null) {
            url = mediaUrlLarge;
        } else if (imageUrlSmall != null) {
            url = imageUrlSmall;
        } else if (photoUrlSmall != null) {
            url = photoUrlSmall;
        } else if (mediaUrlSmall != null) {
            url = mediaUrlSmall;
        } else {
            return null;
        }
        url = url.toString();
        return url;
    }

    /**
     * Resolves feedId through getOrCreateService; no feedId gives null.
     */
    public final ConfigService getAuthorAccount() {
        return feedId != null ? FlipboardManager.instance.getOrCreateService(feedId) : null;
    }

    @Override
    public final boolean isCollectable() {
        return true;
    }
    // ---- social activity ----

    /**
     * How long loaded social activity stays fresh, in milliseconds.
     */
    static final long COMMENTARY_TTL = 10 * 60 * 1000L;

    /**
     * The id the social activity of the item is kept under.
     */
    public final String getSocialId() {
        return socialId != null ? socialId : id;
    }

    /**
     * Example: a commentaryTime of 0, as on an item never given social activity, makes any now
     * above 600000 count as expired; now must be in milliseconds like the TTL.
     */
    public final boolean commentaryExpired(long now) {
        return now - commentaryTime > COMMENTARY_TTL;
    }

    /**
     * Makes sure the item has social activity to change (an empty one if none was loaded).
     */
    public final void ensureLoaded() {
        if (socialInfo == null) {
            socialInfo = new SocialInfo();
        }
    }

    /**
     * Puts loaded social activity on the item and tells its observers.
     */
    public final void applySocialInfo(SocialInfo info, long time) {
        // time should be on the same millisecond clock that commentaryExpired is later given.
        socialInfo = info;
        commentaryTime = time;
        notifyChanged();
    }

    /**
     * Registers the view that shows the item, so that it hears of changes.
     */
    public final void setSectionRef(FeedSectionRef ref) {
        // A null ref is ignored; any other is added as an observer and hears notifyChanged.
        if (ref != null) {
            addObserver(ref);
        }
    }

    public final void setActionPerformed(boolean performed) {
        actionPerformed = performed;
    }

    public final void setEditable(boolean editable) {
        supportsEdit = editable;
    }

    // ---- kinds ----

    public final boolean isSectionItem() {
        return "section".equals(type);
    }

    /**
     * Whether the item comes from a social network (a status) rather than a publication.
     */
    public final boolean isFromSocialService() {
        return "status".equals(type);
    }

    /**
     * Whether the item passes on someone else's item.
     */
    public final boolean isSocialRepost() {
        return original != null || referencedItem != null;
    }

    public final boolean canShareTo(ConfigService service) {
        // Both the item flag and a share type on the service are needed; canRepostIn works the
        // same way with repostable.
        return canShare && service.shareType != null;
    }

    public final boolean canRepostIn(ConfigService service) {
        return repostable && service.shareType != null;
    }

    // ---- related items ----

    /**
     * The item a card about this one is about: its root item.
     */
    public final FeedItem2 getPrimaryItem() {
        return getRootItem();
    }

    /**
     * The item this one passes on, if any.
     */
    public final FeedItem2 getSourceItem() {
        return original != null ? original : referencedItem;
    }

    public final SectionInfo getSectionInfo() {
        return sectionInfo;
    }

    /**
     * The id of the server section that holds the item's conversation, or null.
     */
    public final String getRemoteSectionId() {
        return sectionLink != null ? sectionLink.remoteId : null;
    }

    // ---- texts and images ----

    @Override
    public final String getDescription() {
        return description;
    }

    public final String getExcerpt() {
        return excerptText != null ? excerptText : excerpt;
    }

    /**
     * The text without its markup.
     */
    public final String getStrippedText() {
        // Removes everything between < and >, then trims. Example: " <b>Hi</b> there " gives "Hi
        // there"; entities are left as they are.
        return text != null ? text.replaceAll("<[^>]*>", "").trim() : null;
    }

    public final String getByline() {
        return authorDisplayName != null ? authorDisplayName : authorUsername;
    }

    public final long getDateCreated() {
        return dateCreated;
    }

    public final AttributionInfo getAttribution() {
        return attribution;
    }

    /**
     * The image a detail view or widget shows for the item.
     */
    public final Image getDetailImage() {
        return getBestImage();
    }

    /**
     * Whether the item's image is big enough for a slot spanning the given parts of the screen
     * (half its size is allowed, as in isUsableImage).
     */
    public final boolean fitsInSpan(float spanWidth, float spanHeight) {
        // Example: on a screen 1080 wide, a span of 0.5 needs an image at least 270 wide.
        Image i = getImage();
        return i != null && i.width >= AndroidUtil.getScreenWidth() * spanWidth / 2
                && i.height >= AndroidUtil.getScreenHeight() * spanHeight / 2;
    }

    /**
     * Whether the item has expired and should be loaded again.
     */
    public final boolean isDueAt(long now) {
        // An expiresAt of 0 means never due; otherwise the item is due from the expiry moment on.
        return expiresAt != 0 && now >= expiresAt;
    }

    public final String getRemoteId() {
        return remoteId;
    }

    /**
     * The item's author link, looked for on the item and then on its root item.
     */
    public final Author2 getAuthor() {
        // Unlike getAuthorFor, an empty author list on this item still lets the root's list be
        // searched, and no service setting is consulted.
        FeedItem2 root = getRootItem();
        for (FeedItem2 f : root != this ? new FeedItem2[]{this, root} : new FeedItem2[]{this}) {
            if (f.authors != null) {
                for (Author2 a : f.authors) {
                    if ("author".equals(a.role)) {
                        return a;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Whether the service offers its own actions (like, highlight) on the item.
     */
    public final boolean supportsActions(ConfigService service) {
        return isVisibleIn(service) || isHighlightedIn(service);
    }

    /**
     * The number of social actions taken on the item.
     */
    public final int getActionCount() {
        // Sums comments, likes and reshares; flagCount is left out, though hasComments counts it.
        return socialInfo != null ? socialInfo.commentCount + socialInfo.likeCount + socialInfo.reshareCount : 0;
    }

    /**
     * Facts about the user and the section that come with the feed.
     */
    public static class Metadata extends BaseModel {
        public Count unreadCount;
        public String userId;
        public String userName;
        public int noticeCount;
        public List<String> titles;
    }

    public static class Count extends BaseModel {
        public String value;
    }

    /**
     * What a section item tells about the section it stands for.
     */
    public static class SectionInfo extends BaseModel {
        public List<String> descriptionLines;
    }
}
