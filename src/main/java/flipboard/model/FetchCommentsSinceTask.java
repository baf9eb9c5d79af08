package flipboard.model;

/**
 * Fetches the social activity of an item, and takes it only when it holds at least the given
 * number of comments (so a comment just written is not lost to an answer made before it).
 */
final class FetchCommentsSinceTask extends FetchCommentsTask {
    final long minCount;

    FetchCommentsSinceTask(FeedItem2 item, long minCount, SocialInfo reference) {
        super(item, reference);
        this.minCount = minCount;
    }

    @Override
    boolean accept(SocialInfo info) {
        // Both tests must pass. For example, with minCount 5 an answer with 4 comments is dropped
        // even when the reference still matches.
        return super.accept(info) && info.commentCount >= minCount;
    }
}
