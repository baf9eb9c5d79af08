/*
 * Builds a row avatar from either a comment or an author, filling the inherited author fields from
 * the same chosen name and picture.
 */
package flipboard.gui;

import flipboard.model.Author2;
import flipboard.model.Comment;

/**
 * One avatar of a grouped row (likes, shares, text links): who it is and their picture.
 */
public class TextLinkEntry extends Commentary {
    public String title;
    public String imageUrl;

    public TextLinkEntry(Comment comment) {
        // Falls back to the username when there is no display name; title and authorDisplayName
        // always match.
        title = comment.displayName != null ? comment.displayName : comment.username;
        imageUrl = comment.authorImage != null ? comment.authorImage.getUrl() : null;
        authorDisplayName = title;
        authorImage = imageUrl;
        authorUsername = comment.username;
        service = comment.service;
    }

    public TextLinkEntry(Author2 author) {
        title = author.title != null ? author.title : author.displayName;
        // A direct image URL wins over the image object; with neither, the picture is null.
        imageUrl = author.imageUrl != null ? author.imageUrl : (author.image != null ? author.image.getUrl() : null);
        authorDisplayName = title;
        authorImage = imageUrl;
        authorUsername = author.username;
        service = author.service;
        // Only the author form gives a section to open.
        sectionId = author.remoteId;
        sectionLink = author;
    }
}
