package flipboard.model;

import java.util.List;

/**
 * The categories offered at first run (firstLaunchSections.json): the main ones, extra ones that
 * are always added, and the service categories used for the news stream.
 */
public class CategoryConfig extends BaseModel {
    /**
     * None of the lists has a default value, so readers must allow null.
     */
    public List<Category> categories;
    public List<Category> extraCategories;
    public List<Category> serviceCategories;
}
