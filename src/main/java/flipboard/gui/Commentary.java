package flipboard.gui;

import flipboard.model.Author2;

/**
 * The author behind a commentary row's avatar: tapping an avatar tagged with it opens the author
 * popover.
 */
public class Commentary {
    public String authorDisplayName;
    /**
     * URL of the author's avatar.
     */
    public String authorImage;
    public String authorUsername;
    public String authorDescription;
    public String service;
    /**
     * Remote id of the author's section, when the author has one.
     */
    public String sectionId;
    /**
     * Link to the author's section, when it can be opened.
     */
    public Author2 sectionLink;
}
