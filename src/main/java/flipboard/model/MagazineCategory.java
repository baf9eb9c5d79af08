package flipboard.model;

/**
 * A category a magazine can be filed under (config.json "magazineCategories").
 */
public class MagazineCategory extends BaseModel {
    public String id;
    public String name;
}
