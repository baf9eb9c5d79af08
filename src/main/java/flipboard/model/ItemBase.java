package flipboard.model;

import flipboard.json.JsonMap;

/**
 * A card of the content drawer: a picture of a section with its size, and whether the section's
 * title and sponsor are shown on it. The "type" says which card it is: "article" cards show a
 * second section below ({@link ArticleItem}), "pair" cards two sections side by side
 * ({@link PairItem}).
 */
public class ItemBase extends BaseModel {
    public String type;
    public Image image;
    public int width;
    public int height;
    public boolean showsTitle;
    public boolean showsAttribution;
    /** The section the card opens. */
    public ItemWithId item;

    public final boolean isArticle() {
        // Exact match only, so a null type is neither article nor pair.
        return "article".equals(type);
    }

    public final boolean isPair() {
        return "pair".equals(type);
    }

    /**
     * The class that a card read from JSON is made as, chosen by its "type".
     */
    public static Class<? extends ItemBase> jsonClass(JsonMap json) {
        // A missing or unknown type gives a plain ItemBase. Case matters, so "Article" is not an
        // article.
        String type = json.getString("type");
        if ("article".equals(type)) {
            return ArticleItem.class;
        } else if ("pair".equals(type)) {
            return PairItem.class;
        }
        return ItemBase.class;
    }
}
