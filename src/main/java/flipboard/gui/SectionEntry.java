package flipboard.gui;

import flipboard.model.Author2;
import flipboard.model.AuthorInfo;
import flipboard.model.Comment;
import flipboard.model.FeedItem;

import java.util.List;

/**
 * One row of the commentary list: a comment, or a related item posted elsewhere.
 */
public class SectionEntry extends Commentary {
    public String commentId;
    public String userid;
    public String title;
    public String text;
    public String imageUrl;
    public long dateCreated;
    public String service;
    public AuthorInfo author;
    public List<Author2> sectionLinks;
    /**
     * True when the row has a link that can be copied.
     */
    public boolean copyable;
    /**
     * The link of a related item.
     */
    public String link;

    public SectionEntry(Comment comment) {
        commentId = comment.id;
        userid = comment.userId;
        title = comment.displayName != null ? comment.displayName : comment.title;
        text = comment.text;
        imageUrl = comment.authorImage != null ? comment.authorImage.getUrl() : null;
        dateCreated = comment.dateCreated;
        service = comment.service;
        author = new AuthorInfo();
        author.userid = comment.userId;
        author.displayName = comment.displayName;
        author.service = comment.service;
        authorDisplayName = comment.displayName;
        authorImage = imageUrl;
        authorUsername = comment.username;
        super.service = comment.service;
    }

    public SectionEntry(FeedItem item) {
        commentId = null;
        userid = item.getAuthorId();
        title = item.getAuthorDisplayName() != null ? item.getAuthorDisplayName() : item.getTitle();
        text = item.getTitle();
        imageUrl = item.getImageUrl();
        service = item.getServiceName();
        author = new AuthorInfo();
        author.userid = userid;
        author.displayName = item.getAuthorDisplayName();
        author.service = service;
        link = item.getUrl();
        copyable = link != null;
        authorDisplayName = item.getAuthorDisplayName();
        authorImage = imageUrl;
        super.service = service;
    }
}
