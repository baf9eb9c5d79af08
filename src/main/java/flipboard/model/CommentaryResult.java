package flipboard.model;

import java.util.List;

/**
 * The answer of /v1/social/commentary: the social activity of the items asked for, and for a
 * single item its entries, related items and counts.
 */
public class CommentaryResult extends BaseModel {
    public List<SocialInfo> socialInfos;
    public List<Comment> entries;
    public List<FeedItem2> relatedItems;
    public int commentCount;
    public int likeCount;
    public int shareCount;

    /**
     * The activity of the item with the given social id, or null.
     */
    public final SocialInfo findSocialInfo(String socialId) {
        // A null list or a null id finds nothing. The first entry with a matching id wins, so a
        // later entry with the same id is never returned.
        if (socialInfos != null && socialId != null) {
            for (SocialInfo info : socialInfos) {
                if (socialId.equals(info.id)) {
                    return info;
                }
            }
        }
        return null;
    }
}
