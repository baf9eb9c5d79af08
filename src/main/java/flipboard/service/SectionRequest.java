package flipboard.service;

import android.os.Bundle;

/**
 * One section of a feed update: what to load for it, where its items go, and how the load went.
 */
final class SectionRequest {
    final Section section;
    /**
     * The page to load after, or null for the whole section.
     */
    final String pageKey;
    /**
     * Extra parameters sent to the server.
     */
    final Bundle bundle;
    final FeedListener listener;
    /**
     * True for a further page that the user asked for.
     */
    final boolean onDemand;
    /**
     * Set when the section has finished loading; zero until then.
     */
    long loadTime;
    /**
     * Items loaded for this section, kept alongside loadTime.
     */
    int itemCount;

    SectionRequest(Section section, String pageKey, Bundle bundle, FeedListener listener) {
        this.section = section;
        this.pageKey = pageKey;
        this.bundle = bundle;
        this.listener = listener;
        // A page key means the user asked for a further page; a whole-section load is never on
        // demand.
        this.onDemand = pageKey != null;
    }
}
