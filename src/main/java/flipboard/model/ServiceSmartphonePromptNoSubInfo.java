package flipboard.model;

import java.util.Map;

/**
 * The light boxes of lightboxes.json (welcome, what's new, first flip...), by their slug.
 */
public class ServiceSmartphonePromptNoSubInfo extends BaseModel {
    /**
     * Keyed by slug. This may be null, since nothing here sets it.
     */
    public Map<String, DeviceImages> entries;
}
