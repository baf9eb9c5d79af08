package flipboard.model;

/**
 * An ad that the server places among the items of a feed.
 */
public class NativeAd extends BaseModel {
}
