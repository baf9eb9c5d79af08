package flipboard.model;

import flipboard.service.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * The social activity of an item: its comments, likes and shares with their counts.
 */
public class SocialInfo extends BaseModel {
    /** The item the activity belongs to. */
    public String id;
    /**
     * Starts empty, so isLikedBy works before any comments are set.
     */
    public List<Comment> comments = new ArrayList<Comment>();
    public int commentCount;
    public int likeCount;
    public int reshareCount;
    public int flagCount;
    /** All activity counted together. */
    public int count;

    /**
     * Whether one of the likes is the account's.
     */
    public final boolean isLikedBy(Account account) {
        for (Comment comment : comments) {
            // Only "like" entries count; a plain comment by the account does not.
            if ("like".equals(comment.type) && comment.isBy(account)) {
                return true;
            }
        }
        return false;
    }
}
