/*
 * Builds one commentary row from either a shared item or a comment, mapping both onto the same
 * final fields through the private constructor, which also assembles an author record from the id,
 * name and service.
 */
package flipboard.model;

import java.util.List;

/**
 * A row of the commentary list: a comment, or an item that shared the commented one, with the
 * author's name, picture and links.
 */
public class SectionEntry {
    public final String commentId;
    public final String userid;
    public final String title;
    public final String service;
    public final String imageUrl;
    public final String text;
    public final long dateCreated;
    public final List<Author2> sectionLinks;
    public final AuthorInfo author;
    /** Whether the row offers to copy a link to it. */
    public final boolean copyable;

    /**
     * An item row takes its copy support from the item's supportsCopy, and a missing author image
     * leaves imageUrl null.
     */
    public SectionEntry(FeedItem2 item) {
        this(item.id, item.authorUserId, item.authorDisplayName, item.service,
                item.authorImage != null ? item.authorImage.getUrl() : null, item.text, item.dateCreated,
                item.sectionLinks, item.supportsCopy);
    }

    /**
     * A comment row is never copyable, whatever the comment holds, and a comment without an image
     * gets a null imageUrl.
     */
    public SectionEntry(Comment comment) {
        this(comment.id, comment.userId, comment.displayName, comment.service,
                comment.image != null ? comment.image.getUrl() : null, comment.text, comment.dateCreated,
                comment.sectionLinks, false);
    }

    private SectionEntry(String commentId, String userid, String title, String service, String imageUrl, String text,
                         long dateCreated, List<Author2> sectionLinks, boolean copyable) {
        this.commentId = commentId;
        this.userid = userid;
        this.title = title;
        this.service = service;
        this.imageUrl = imageUrl;
        this.text = text;
        this.dateCreated = dateCreated;
        this.sectionLinks = sectionLinks;
        this.copyable = copyable;
        // The author is a new object built only from the passed values: its display name is the
        // row's title, so the two match.
        this.author = new AuthorInfo();
        this.author.userid = userid;
        this.author.displayName = title;
        this.author.service = service;
    }
}
