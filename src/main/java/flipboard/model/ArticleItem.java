package flipboard.model;

/**
 * A drawer card with a second, smaller section below the main one.
 */
public class ArticleItem extends ItemBase {
    /**
     * The item drawn in the smaller lower section.
     */
    public ItemBase secondItem;
}
