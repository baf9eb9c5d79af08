package flipboard.model;

import flipboard.json.JsonMap;

/**
 * One of the user's magazines (or one they contribute to). Handed to the edit screen as its JSON
 * text (toString).
 */
public class Magazine extends BaseModel {
    public String remoteId;
    public String title;
    public String sectionTitle;
    public String description;
    public String category;
    public String visibility;
    public boolean visibilityEditable;
    public String feedUrl;
    public String creator;
    public Author2 owner;
    public Image image;
    public JsonMap meta;

    public final Image getImage() {
        return image;
    }

    public final String getCoverUrl() {
        // Medium size first; null without an image.
        return image != null ? image.getUrl() : null;
    }
}
