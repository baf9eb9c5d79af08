/*
 * Each constant carries the slug used as the key into the lightboxes JSON entries. The constant
 * name itself is what LightBoxFragment saves in its state bundle.
 */
package flipboard.activities;

public enum LightBoxType {
    welcome("welcome"),
    welcome_noAccount("welcome-noAccount"),
    whatsNew("whatsNew"),
    whatsNew_noAccount("whatsNew-noAccount"),
    firstFlip("firstFlip"),
    firstFlip_noAccount("firstFlip-noAccount"),
    learn_more("learn-more");

    private String slug;

    LightBoxType(String slug) {
        this.slug = slug;
    }

    public final String getSlug() {
        return slug;
    }
}
