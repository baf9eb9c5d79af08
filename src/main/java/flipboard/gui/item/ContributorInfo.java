/*
 * Holds one entry of SectionCoverItemView.contributors: the display name, username, avatar image
 * and whether the entry is the item's author.
 */
package flipboard.gui.item;

import flipboard.model.Image;

final class ContributorInfo {
    final SectionCoverItemView sectionCover;

    public ContributorInfo(SectionCoverItemView sectionCover, String name, String username, Image image, boolean isAuthor) {
        this.sectionCover = sectionCover;
        this.name = name;
        this.username = username;
        this.image = image;
        this.isAuthor = isAuthor;
    }

    String name;
    String username;
    Image image;
    boolean isAuthor;
}
