/*
 * Applies each social info of a commentary result to the item in the map with the same id, giving
 * all of them the one timestamp taken when the runnable was made.
 */
package flipboard.service;

import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem2;
import flipboard.model.SocialInfo;

import java.util.Map;

final class CommentaryApplyRunnable implements Runnable {
    final Map<String, FeedItem2> items;
    final CommentaryResult result;
    final long time;

    CommentaryApplyRunnable(Map<String, FeedItem2> items, CommentaryResult result, long time) {
        this.items = items;
        this.result = result;
        this.time = time;
    }

    @Override
    public final void run() {
        // A null result or a null list of infos changes nothing.
        if (result != null && result.socialInfos != null) {
            for (SocialInfo info : result.socialInfos) {
                // Infos with no id, or whose id has no item in the map, are skipped.
                FeedItem2 item = info.id != null ? items.get(info.id) : null;
                if (item != null) {
                    item.applySocialInfo(info, time);
                }
            }
        }
    }
}
