package flipboard.model;

/**
 * The section or magazine that an item stands for: its title and images.
 */
public class ItemService extends BaseModel {
    public String title;
    public Image image;
    public Image coverImage;
}
