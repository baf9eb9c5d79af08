package flipboard.model;

/**
 * What a {@link FeedSectionRef} is told about: the item that changed.
 */
public interface SectionEvent {
}
