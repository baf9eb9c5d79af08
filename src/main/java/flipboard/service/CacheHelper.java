package flipboard.service;

import flipboard.model.CommentaryResult;
import flipboard.model.SocialInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches the commentary (comments, likes, shares) of items for the manager. The social activity
 * of an answer is kept for a second, so that the same items asked for again meanwhile (a prefetch
 * and a cover load of one page) are answered without a second request.
 */
final class CacheHelper {
    final Map<String, SocialInfo> recent = new ConcurrentHashMap<String, SocialInfo>();

    /**
     * Answers at once from the kept activity when every id is kept; otherwise asks the server, and
     * ServiceCallback takes the answer.
     */
    final void fetchCommentary(List<String> ids, CommentaryCallback callback) {
        CommentaryResult cached = fromCache(ids);
        if (cached != null) {
            callback.onSuccess(cached);
            return;
        }
        FlipboardManager manager = FlipboardManager.instance;
        manager.fetchSocialList(manager.getUserSession(), ids, new ServiceCallback(this, ids, callback));
    }

    /**
     * An answer built from the kept activity, or null unless all of the ids are kept.
     */
    private CommentaryResult fromCache(List<String> ids) {
        // An empty list is never answered from the cache, so it always reaches the server.
        if (ids.isEmpty()) {
            return null;
        }
        List<SocialInfo> infos = new ArrayList<SocialInfo>(ids.size());
        for (String id : ids) {
            // A null id or one not kept means only part could be answered, so nothing is.
            SocialInfo info = id != null ? recent.get(id) : null;
            if (info == null) {
                return null;
            }
            infos.add(info);
        }
        CommentaryResult result = new CommentaryResult();
        result.socialInfos = infos;
        return result;
    }

    /**
     * Keeps each info of an answer by id; infos without an id could never be looked up and are
     * skipped.
     */
    static void registerSection(CacheHelper helper, CommentaryResult result) {
        if (result != null && result.socialInfos != null) {
            for (SocialInfo info : result.socialInfos) {
                if (info.id != null) {
                    helper.recent.put(info.id, info);
                }
            }
        }
    }

    final void forget(List<String> ids) {
        for (String id : ids) {
            if (id != null) {
                recent.remove(id);
            }
        }
    }
}
