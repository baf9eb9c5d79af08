package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /v1/users/updateFeed: the app posts the sections it wants (comma-separated ids), a limit, an
 * optional page key (the id of the last item it holds) and, as a deflated form body, "item=" the
 * id plus abbrevNum of each item it already has. The answer is a stream of JSON objects, one per
 * line: a userMetadata object for a signed-in user, then per section a metadata object with the
 * section's data (and its payload), on the first page its sidebar groups and a magazine's cover, its items (an item the
 * app already has unchanged goes as just id and sectionId, with no type) and a closing metadata
 * object with complete=true.
 *
 * /v1/social/sectionSearch: the sections, magazines and users whose title or description holds q,
 * streamed one result a line; type=partial asks for the short list shown while the user types.
 */
final class Feeds {
    private Feeds() {
    }

    static void updateFeed(Backend b, Backend.Call c) throws IOException {
        long start = System.currentTimeMillis();
        Flap flap = b.flap;
        Flap.User me = c.me;
        String sectionsParam = c.param("sections");
        int limit = 10;
        try {
            limit = Math.max(1, Integer.parseInt(c.param("limit")));
        } catch (RuntimeException e) {
            // keeps the default
        }
        String pageKey = c.param("pageKey");
        Set<String> known = new HashSet<>(c.all("item"));
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (flap) {
            if (me != null) {
                int notices = me.notices.size() - me.seenNotices;
                out.add(Json.map("type", "userMetadata", "metadata", Json.map("unreadCount", Json.map("value", String.valueOf(notices)),
                        "userId", me.uid, "userName", me.username, "noticeCount", notices)));
            }
            for (String sectionId : sectionsParam == null ? new String[0] : sectionsParam.split(",")) {
                if (sectionId.isEmpty()) {
                    continue;
                }
                Flap.Feed feed = flap.feed(sectionId);
                Map<String, Object> meta = Json.map("type", "metadata", "sectionId", sectionId, "sectionData", flap.sectionData(sectionId),
                        "payload", feed != null ? feed.payload : null);
                if (feed != null && feed.magazine && me != null) {
                    // an invitation for this user, or the one in the link the app was opened with
                    for (Map.Entry<String, String> invite : feed.invites.entrySet()) {
                        boolean opened = invite.getKey().equals(c.param("inviteToken")) && Flap.inviteFor(feed, invite.getKey(), me);
                        if (invite.getValue().equals(me.uid) || opened) {
                            Flap.User owner = flap.users.get(feed.ownerUid);
                            String inviter = owner.realName != null ? owner.realName : owner.username;
                            meta.put("invite", Json.map("inviteSender", owner.username, "inviterName", inviter,
                                    "inviteToken", invite.getKey(), "sectionId", sectionId, "title", feed.title));
                        }
                    }
                }
                out.add(meta);
                if (feed != null && feed.sidebars != null && pageKey == null) {
                    out.addAll(flap.sidebarItems(feed));
                }
                if (Flap.NOTIFICATIONS.equals(sectionId)) {
                    // the user's notices, newest first; fetching them marks them seen
                    int count = 0;
                    for (int n = me == null ? -1 : me.notices.size() - 1; n >= 0 && count < limit; n--, count++) {
                        out.add(me.notices.get(n));
                    }
                    if (me != null) {
                        me.seenNotices = me.notices.size();
                    }
                    out.add(Json.map("type", "metadata", "sectionId", sectionId, "complete", true, "title", "Notifications",
                            "eof", me == null || count >= me.notices.size(), "serverTime", System.currentTimeMillis() - start));
                    continue;
                }
                if (feed != null && feed.magazine && pageKey == null) {
                    // a magazine opens with its cover, which the app keeps as the section's cover item
                    Flap.User owner = flap.users.get(feed.ownerUid);
                    out.add(Json.map("type", "sectionCover", "id", feed.remoteId + "-cover", "sectionId", sectionId, "service", Flap.OWN, "title", feed.title,
                            "dateCreated", feed.dateUpdated, "authorDisplayName", owner.realName != null ? owner.realName : owner.username));
                }
                List<String> ids = flap.itemIdsOf(sectionId, me);
                int from = pageKey == null ? 0 : ids.indexOf(pageKey) + 1;
                int to = Math.min(ids.size(), from + limit);
                for (String id : ids.subList(from, to)) {
                    Flap.Item item = flap.item(id);
                    if (pageKey == null && known.contains(id + item.rev)) {
                        out.add(Json.map("id", id, "sectionId", sectionId));
                    } else {
                        out.add(flap.itemJson(item, sectionId, me));
                    }
                }
                out.add(Json.map("type", "metadata", "sectionId", sectionId, "complete", true,
                        "title", feed != null ? feed.title : null, "eof", to >= ids.size(),
                        "serverTime", System.currentTimeMillis() - start));
            }
        }
        stream(c, out);
    }

    static final int PARTIAL_RESULTS = 3;

    static void search(Backend b, Backend.Call c) throws IOException {
        List<Map<String, Object>> found;
        synchronized (b.flap) {
            found = b.flap.search(c.param("q"));
        }
        if ("partial".equals(c.param("type")) && found.size() > PARTIAL_RESULTS) {
            found = found.subList(0, PARTIAL_RESULTS);
        }
        stream(c, found);
    }

    private static void stream(Backend.Call c, List<Map<String, Object>> objects) throws IOException {
        c.ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        c.ex.sendResponseHeaders(200, 0);
        try (OutputStream os = c.ex.getResponseBody()) {
            for (Map<String, Object> object : objects) {
                os.write((Json.write(object) + "\n").getBytes(StandardCharsets.UTF_8));
                os.flush();
            }
        }
    }
}
