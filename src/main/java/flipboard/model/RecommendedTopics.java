package flipboard.model;

import java.util.List;

/**
 * The search suggestions (popularSearches.json): a title and groups of example searches.
 */
public class RecommendedTopics extends BaseModel {
    public String title;
    public List<ExampleGroup> groups;
}
