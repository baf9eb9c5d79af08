package flipboard.model;

/**
 * Marks the objects of the feed model (everything read from the server's JSON), so that walkers
 * such as the memory estimate of a section can tell them from other objects.
 */
public interface FeedObject {
}
