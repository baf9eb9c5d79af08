package flipboard.model;

/**
 * A drawer card showing two sections side by side.
 */
public class PairItem extends ItemBase {
    /**
     * Each half is a card of its own and may be null.
     */
    public ItemBase leftItem;
    public ItemBase rightItem;
}
