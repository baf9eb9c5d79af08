package flipboard.model;

import java.util.List;

/**
 * A titled group of example searches shown in the empty search view.
 */
public class ExampleGroup extends BaseModel {
    public String title;
    /**
     * May be null when the group has no examples.
     */
    public List<String> examples;
}
