package flipboard.model;

import java.util.List;

/**
 * Device models, brands, locales and manufacturers that a {@link CategoryRule} applies to.
 */
public class DeviceMatcher extends BaseModel {
    /**
     * None of these lists is initialized, so each may be null.
     */
    public List<String> models;
    public List<String> brands;
    public List<String> locales;
    public List<String> manufacturers;
}
