package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The in-memory state of the backend replacement: users and their linked service accounts, the
 * sections and their items (read from data/feeds.json, plus what users post and flip in), likes,
 * comments, magazines and contributors, read state, push registrations, uploads and usage events;
 * and the answers built from it (login answers, items, section data, commentary, magazines).
 * Callers hold the lock on this object while they read or change it.
 */
final class Flap {
    /** The app's own service id, as its code spells it (accounts, items, URL scheme and paths). */
    static final String OWN = "flip" + "board";
    static final String COVER_STORIES = "auth/" + OWN + "/coverstories";
    static final String NOTIFICATIONS = "auth/" + OWN + "/notifications";
    static final String ANYONE = "*";
    /** The search that turns on the app's developer mode, by the name the app gives that mode. */
    static final String DEVELOPER_QUERY = "flipster";
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{3,15}");

    /** A signed-up user, with the service accounts linked to it. */
    static final class User {
        String uid, username, password, email, realName, description, image;
        final Map<String, Link> services = new LinkedHashMap<>();
        Map<String, Object> userData = new LinkedHashMap<>();
        int revision;
        final Set<String> read = new LinkedHashSet<>();
        final Set<String> following = new LinkedHashSet<>();
        final Set<String> pushIds = new LinkedHashSet<>();
        final List<String> magazines = new ArrayList<>();
        final Set<String> subscriptions = new LinkedHashSet<>();
        /** What others did with the user's posts and magazines, oldest first; seen up to seenNotices. */
        final List<Map<String, Object>> notices = new ArrayList<>();
        int seenNotices;
    }

    /** A user's account at a service ("facebook", "twitter", ...). */
    static final class Link {
        String service, serviceId, name, screenName, tier;
    }

    /** A section: a feed from the data file, a magazine, or a user's profile. */
    static final class Feed {
        String sectionId, title, service, feedType, description, imageUrl, author;
        final List<String> itemIds = new ArrayList<>();
        boolean magazine;
        String remoteId, ownerUid, visibility = "public", category, coverItemId;
        /** When it was made or last had an item added, in seconds: a magazine's cover date. */
        long dateUpdated;
        final Set<String> contributors = new LinkedHashSet<>();
        /** Invitations to contribute: token to the invited user's id, or ANYONE. */
        final Map<String, String> invites = new HashMap<>();
        /** What the section's meta data carries for the app's section meta (its cart address). */
        Map<String, Object> payload;
        /** Groups of sections shown beside the section: title, type ("sidebar", "pageboxList") and items. */
        List<Map<String, Object>> sidebars;
    }

    /** An item with its social state; rev changes whenever what the app shows of it changes. */
    static final class Item {
        String id, ownerUid;
        Map<String, Object> fields;
        int rev = 1;
        final Set<String> likes = new LinkedHashSet<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
        int shares, flags;
    }

    final File dataDir;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Feed> feeds = new LinkedHashMap<>();
    final Map<String, Item> items = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> uploadTypes = new HashMap<>();
    /** Short links (/s/ID) to their targets; a reserved one is "" until an upload fills it. */
    final Map<String, String> shortLinks = new HashMap<>();
    final Map<String, String> servicePasswords = new HashMap<>();
    final List<Map<String, Object>> usage = new ArrayList<>();
    /** The services of services.json that sell full access: the free one is limited (supportsLimitedAccess). */
    final Set<String> paidServices = new HashSet<>();
    private int nextUid = 1001;
    private int nextId = 1;
    final String baseUrl;

    @SuppressWarnings("unchecked")
    Flap(File dataDir, String baseUrl) throws IOException {
        this.dataDir = dataDir;
        this.baseUrl = baseUrl;
        byte[] bytes = Files.readAllBytes(new File(dataDir, "feeds.json").toPath());
        Map<String, Object> data = Json.parseMap(expand(new String(bytes, StandardCharsets.UTF_8)));
        for (Map<String, Object> s : (List<Map<String, Object>>) data.get("sections")) {
            Feed f = new Feed();
            f.sectionId = (String) s.get("sectionId");
            f.title = (String) s.get("title");
            f.service = (String) s.get("service");
            f.feedType = (String) s.get("feedType");
            f.description = (String) s.get("description");
            f.imageUrl = (String) s.get("imageUrl");
            f.payload = (Map<String, Object>) s.get("payload");
            f.sidebars = (List<Map<String, Object>>) s.get("sidebars");
            feeds.put(f.sectionId, f);
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) data.get("items")) {
            Item item = new Item();
            item.fields = new LinkedHashMap<>(m);
            List<String> in = (List<String>) item.fields.remove("sections");
            item.id = (String) m.get("id");
            items.put(item.id, item);
            for (String sectionId : in) {
                feeds.get(sectionId).itemIds.add(item.id);
            }
        }
        bytes = Files.readAllBytes(new File(dataDir, "services.json").toPath());
        for (Map<String, Object> s : (List<Map<String, Object>>) Json.parse(expand(new String(bytes, StandardCharsets.UTF_8)))) {
            if (Boolean.TRUE.equals(s.get("supportsLimitedAccess"))) {
                paidServices.add((String) s.get("id"));
            }
        }
    }

    /** Fills in the placeholders of a data file: ${baseUrl} (this server) and ${ownService}. */
    String expand(String text) {
        return text.replace("${baseUrl}", baseUrl).replace("${ownService}", OWN);
    }

    // ---- accounts and sessions ----

    synchronized User findByName(String username) {
        for (User u : users.values()) {
            if (u.username != null && u.username.equalsIgnoreCase(username)) {
                return u;
            }
        }
        return null;
    }

    synchronized User findByService(String service, String serviceId) {
        for (User u : users.values()) {
            Link link = u.services.get(service);
            if (link != null && link.serviceId.equals(serviceId)) {
                return u;
            }
        }
        return null;
    }

    /** Why a user name cannot be taken, or null when it can. */
    synchronized String usernameProblem(String username) {
        if (username == null || !USERNAME.matcher(username).matches()) {
            return "Usernames have 3 to 15 letters, digits or underscores";
        }
        if (findByName(username) != null) {
            return "The username " + username + " is taken";
        }
        return null;
    }

    /** A free user name for a new user of a service's account: service_id, cut to fit. */
    synchronized String serviceUsername(String service, String serviceId) {
        String base = (service + "_" + serviceId).replaceAll("[^A-Za-z0-9_]", "");
        String username = base.length() > 15 ? base.substring(0, 15) : base;
        for (int n = 2; findByName(username) != null; n++) {
            username = (base.length() > 12 ? base.substring(0, 12) : base) + n;
        }
        return username;
    }

    synchronized User createUser(String username, String password, String email, String realName, String image) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.username = username;
        u.password = password;
        u.email = email;
        u.realName = realName;
        u.image = image;
        users.put(u.uid, u);
        Feed profile = new Feed();
        profile.sectionId = profileSectionId(u);
        profile.title = realName != null ? realName : username;
        profile.service = OWN;
        profile.feedType = "profile";
        profile.ownerUid = u.uid;
        feeds.put(profile.sectionId, profile);
        return u;
    }

    static String profileSectionId(User u) {
        return "user/" + u.uid;
    }

    /** The login answer: the user id, its accounts (the app's own first) and its saved state. */
    synchronized Map<String, Object> loginResult(User u) {
        List<Object> accounts = new ArrayList<>();
        accounts.add(accountData(u, OWN, u.uid, u.realName, u.username, u.email, u.image));
        for (Link l : u.services.values()) {
            Map<String, Object> account = accountData(u, l.service, l.serviceId, l.name, l.screenName, null, null);
            if (l.tier != null) {
                account.put("tier", l.tier);
            }
            accounts.add(account);
        }
        Map<String, Object> state = Json.map("type", "user", "revision", u.revision, "userData", u.userData);
        return Json.map("success", true, "userid", u.uid, "accounts", accounts,
                "otherAccounts", new ArrayList<>(), "states", Collections.singletonList(state));
    }

    private Map<String, Object> accountData(User u, String service, String serviceId, String name, String screenName,
                                            String email, String image) {
        Map<String, Object> profileSection = OWN.equals(service)
                ? Json.map("remoteId", profileSectionId(u), "sectionId", profileSectionId(u), "title", name) : null;
        return Json.map("id", service + ":" + serviceId, "service", service, "serviceId", serviceId, "accountKey", service,
                "uid", u.uid, "name", name != null ? name : screenName, "screenName", screenName, "email", email,
                "image", image == null ? null : image(image, 64, 64), "profile", OWN.equals(service) ? u.description : null,
                "description", OWN.equals(service) ? u.description : null,
                "sectionId", OWN.equals(service) ? profileSectionId(u) : null, "profileSection", profileSection,
                // the section the app opens for the account (the drawer's profile row)
                "primaryAccount", OWN.equals(service) ? Json.map("id", profileSectionId(u)) : null);
    }

    /** An image as the app reads it: one picture serves the small, medium and large sizes. */
    Map<String, Object> image(String url, Object width, Object height) {
        String u = absolute(url);
        return Json.map("smallUrl", u, "mediumUrl", u, "largeUrl", u, "width", width, "height", height);
    }

    String absolute(String url) {
        return url != null && url.startsWith("/") ? baseUrl + url : url;
    }

    synchronized Link link(User u, String service, String serviceId, String name, String screenName) {
        Link l = new Link();
        l.service = service;
        l.serviceId = serviceId;
        l.name = name;
        l.screenName = screenName;
        if (paidServices.contains(service)) {
            // a paid service's account starts without a subscription
            l.tier = "none";
        }
        u.services.put(service, l);
        return l;
    }

    /**
     * The Facebook user id in a token handed out by the Facebook stand-in ("fbtoken-ID-TIME"), or
     * null when the token is not one.
     */
    static String facebookUser(String token) {
        if (token == null || !token.startsWith("fbtoken-")) {
            return null;
        }
        String[] parts = token.split("-");
        return parts.length == 3 && !parts[1].isEmpty() ? parts[1] : null;
    }

    // ---- items and sections ----

    synchronized Item item(String id) {
        return id == null ? null : items.get(id);
    }

    synchronized Feed feed(String sectionId) {
        return feeds.get(sectionId);
    }

    synchronized Feed magazine(String remoteId) {
        for (Feed f : feeds.values()) {
            if (f.magazine && (f.remoteId.equals(remoteId) || f.sectionId.equals(remoteId))) {
                return f;
            }
        }
        return null;
    }

    /**
     * The ids of a section's items, newest first; cover stories take the newest of every feed. The
     * section named by a service the viewer has linked holds that account's stories: those of the
     * service's feeds and the viewer's posts there; the app's own service's is the viewer's profile.
     */
    synchronized List<String> itemIdsOf(String sectionId, User viewer) {
        if (OWN.equals(sectionId) && viewer != null) {
            return itemIdsOf(profileSectionId(viewer), viewer);
        }
        if ("readlater".equals(sectionId) && viewer != null && viewer.services.containsKey(sectionId)) {
            // the read-later service's own section is the user's read-later list
            return itemIdsOf("saved/" + viewer.uid, viewer);
        }
        boolean account = !feeds.containsKey(sectionId) && viewer != null && viewer.services.containsKey(sectionId);
        if (COVER_STORIES.equals(sectionId) || account) {
            List<Item> all = new ArrayList<>();
            for (Feed f : feeds.values()) {
                boolean taken = account ? !f.magazine && sectionId.equals(f.service) : !f.magazine && !"profile".equals(f.feedType);
                boolean mine = account && f.sectionId.equals(profileSectionId(viewer));
                for (String id : f.itemIds) {
                    if ((taken || mine && sectionId.equals(items.get(id).fields.get("service"))) && !all.contains(items.get(id))) {
                        all.add(items.get(id));
                    }
                }
            }
            all.sort((a, b) -> Long.compare(created(b), created(a)));
            List<String> ids = new ArrayList<>();
            for (Item i : all) {
                ids.add(i.id);
            }
            return ids;
        }
        Feed f = feeds.get(sectionId);
        if (f == null) {
            return Collections.emptyList();
        }
        if (f.magazine && !"public".equals(f.visibility) && (viewer == null || !canEdit(f, viewer))) {
            return Collections.emptyList();
        }
        return new ArrayList<>(f.itemIds);
    }

    static long created(Item i) {
        Object d = i.fields.get("dateCreated");
        return d instanceof Number ? ((Number) d).longValue() : 0L;
    }

    /** Whether the token invites the user to contribute to the magazine. */
    static boolean inviteFor(Feed magazine, String token, User u) {
        String invitee = magazine.invites.get(token);
        return invitee != null && (invitee.equals(u.uid) || invitee.equals(ANYONE)) && !u.uid.equals(magazine.ownerUid);
    }

    boolean canEdit(Feed magazine, User u) {
        return u.uid.equals(magazine.ownerUid) || magazine.contributors.contains(u.uid);
    }

    /** The item as the app reads it, in the given section, as seen by the viewer. */
    synchronized Map<String, Object> itemJson(Item i, String sectionId, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : i.fields.entrySet()) {
            Object v = e.getValue();
            if ("primaryImage".equals(e.getKey())) {
                Map<?, ?> img = (Map<?, ?>) v;
                v = image((String) img.get("url"), img.get("width"), img.get("height"));
            }
            m.put(e.getKey(), "sourceLink".equals(e.getKey()) ? absolute((String) v) : v);
        }
        if (m.get("sourceLink") != null) {
            // the address the item's menu opens, saves and removes it by
            m.put("url", m.get("sourceLink"));
        }
        m.put("sectionId", sectionId);
        m.put("abbrevNum", i.rev);
        m.put("socialId", i.id);
        m.put("liked", viewer != null && i.likes.contains(viewer.uid));
        m.put("canShare", true);
        m.put("canComment", true);
        m.put("unread", viewer == null || !viewer.read.contains(i.id));
        // read state is kept for signed-in users only
        m.put("readTrackable", viewer != null);
        m.put("read", viewer != null && viewer.read.contains(i.id));
        m.put("canMarkUnread", viewer != null);
        m.put("socialInfo", socialInfo(i, false));
        User owner = i.ownerUid == null ? null : users.get(i.ownerUid);
        if (owner != null && OWN.equals(i.fields.get("service"))) {
            // the author, whom the item's author popover offers to follow
            m.put("authorDisplay", nameOf(owner));
            m.put("authors", Collections.singletonList(Json.map("role", "author", "service", OWN, "userId", owner.uid,
                    "userName", owner.username, "displayName", nameOf(owner), "name", nameOf(owner), "id", profileSectionId(owner), "remoteId", profileSectionId(owner))));
        }
        return m;
    }

    /** The section's description, as the first meta item of an updateFeed answer carries it. */
    synchronized Map<String, Object> sectionData(String sectionId) {
        Feed f = feeds.get(sectionId);
        if (COVER_STORIES.equals(sectionId)) {
            return Json.map("feedTitle", "Cover Stories", "service", OWN, "feedType", "coverstories", "sectionType", "coverstories");
        }
        if (NOTIFICATIONS.equals(sectionId)) {
            return Json.map("feedTitle", "Notifications", "service", OWN, "feedType", "notifications", "sectionType", "notifications");
        }
        if (f == null) {
            return Json.map("feedTitle", sectionId, "service", OWN, "feedType", "unknown");
        }
        String author = null;
        if (f.ownerUid != null) {
            User owner = users.get(f.ownerUid);
            author = owner.realName != null ? owner.realName : owner.username;
        }
        // "icon" tells the kind of section the app treats apart: a magazine or a user's profile
        boolean profile = "profile".equals(f.feedType);
        return Json.map("sectionId", sectionId, "remoteId", f.magazine ? f.remoteId : sectionId, "title", f.title, "feedTitle", f.title,
                "service", f.service, "feedType", f.feedType, "imageUrl", absolute(f.imageUrl),
                "icon", f.magazine ? "magazine" : profile ? "profile" : null, "userId", profile ? f.ownerUid : null,
                "description", f.description, "author", author,
                "sectionType", f.magazine ? "magazine" : f.feedType, "sourceUrl", baseUrl + "/section/" + sectionId,
                // read state is kept for every section: the app may mark its items read as it flips past them
                "unreadRemoteId", sectionId,
                "magazineVisibility", f.magazine ? f.visibility : null);
    }

    synchronized Item newItem(Map<String, Object> fields) {
        Item i = new Item();
        i.id = "flap-" + (nextId++);
        i.fields = fields;
        i.fields.put("id", i.id);
        i.fields.put("dateCreated", System.currentTimeMillis() / 1000);
        items.put(i.id, i);
        return i;
    }

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    /** Puts an item first in a section, once. */
    synchronized void addToFeed(Feed f, Item i) {
        f.itemIds.remove(i.id);
        f.itemIds.add(0, i.id);
        f.dateUpdated = System.currentTimeMillis() / 1000;
    }

    /** The magazines a user owns (in the user's order) or contributes to. */
    synchronized List<Map<String, Object>> magazinesOf(User u, boolean contributing) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (contributing) {
            for (Feed f : feeds.values()) {
                if (f.magazine && f.contributors.contains(u.uid)) {
                    list.add(magazineJson(f));
                }
            }
        } else {
            for (String id : u.magazines) {
                list.add(magazineJson(feeds.get(id)));
            }
        }
        return list;
    }

    synchronized Map<String, Object> magazineJson(Feed f) {
        Item cover = f.coverItemId != null ? items.get(f.coverItemId) : (f.itemIds.isEmpty() ? null : items.get(f.itemIds.get(0)));
        Object coverImage = cover == null ? null : cover.fields.get("primaryImage");
        Map<?, ?> cov = coverImage instanceof Map ? (Map<?, ?>) coverImage : null;
        Map<String, Object> image = f.imageUrl != null ? image(f.imageUrl, null, null)
                : cov != null ? image((String) cov.get("url"), cov.get("width"), cov.get("height")) : null;
        User owner = users.get(f.ownerUid);
        return Json.map("remoteId", f.remoteId, "title", f.title, "sectionTitle", f.title, "description", f.description,
                "visibility", f.visibility, "category", f.category, "image", image, "visibilityEditable", true, "owner", userJson(owner),
                "feedUrl", baseUrl + "/section/" + f.sectionId, "creator", owner.realName != null ? owner.realName : owner.username,
                "meta", Json.map("coverItemId", f.coverItemId, "itemCount", f.itemIds.size(), "contributorCount", f.contributors.size(),
                        "ownerid", owner.uid));
    }

    synchronized Map<String, Object> userJson(User u) {
        return Json.map("userId", u.uid, "username", u.username, "displayName", u.realName != null ? u.realName : u.username,
                "image", u.image == null ? null : image(u.image, 64, 64), "service", OWN);
    }

    /** The counts of what users did with an item, and with comments the likes and comments themselves. */
    synchronized Map<String, Object> socialInfo(Item i, boolean comments) {
        int count = i.likes.size() + i.comments.size() + i.shares;
        return Json.map("id", i.id, "commentCount", i.comments.size(), "likeCount", i.likes.size(),
                "reshareCount", i.shares, "flagCount", i.flags, "count", count, "comments", comments ? entries(i) : null);
    }

    /** The likes and comments on an item, as comment entries. */
    synchronized List<Object> entries(Item i) {
        List<Object> entries = new ArrayList<>();
        for (String uid : i.likes) {
            Map<String, Object> like = userJson(users.get(uid));
            like.put("type", "like");
            like.put("id", i.id + "-like-" + uid);
            entries.add(like);
        }
        for (Map<String, Object> c : i.comments) {
            Map<String, Object> comment = userJson(users.get((String) c.get("userid")));
            comment.putAll(c);
            entries.add(comment);
        }
        return entries;
    }

    /**
     * Sections, magazines and users whose title or name holds the query, under the heading of
     * the results and that of their kind; each found one scores above the rows the app adds to
     * the results itself (its query and loading rows, which score nothing).
     */
    synchronized List<Map<String, Object>> search(String query) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        if (q.isEmpty()) {
            return found;
        }
        if (q.equals(DEVELOPER_QUERY)) {
            // asked for by its own name, developer mode comes as a result flagged "flipster"
            found.add(Json.map("flipster", true, "title", "Developer mode", "category", "medium:developer", "service", OWN));
        }
        for (Feed f : feeds.values()) {
            if ((f.magazine && !"public".equals(f.visibility)) || f.title == null) {
                continue;
            }
            String text = (f.title + " " + (f.description != null ? f.description : "")).toLowerCase(Locale.ROOT);
            if (text.contains(q)) {
                found.add(Json.map("id", f.sectionId, "remoteId", f.sectionId, "sectionIdentifier", f.sectionId, "title", f.title,
                        "description", f.description, "imageUrl", absolute(f.imageUrl), "service", f.service, "category", f.feedType,
                        "parentSectionTitle", "Results", "sectionTitle", "Results " + (f.magazine ? "Magazines" : "profile".equals(f.feedType) ? "People" : "Sections"),
                        "sectionType", f.magazine ? "Magazine" : "profile".equals(f.feedType) ? "AccountHome" : "GeneralSection",
                        "primaryScore", 1));
            }
        }
        return found;
    }

    /** The web page of an item whose address this server gives (data items' "/article/..."). */
    synchronized String articlePage(String path) {
        for (Item i : items.values()) {
            if (path.equals(i.fields.get("sourceLink"))) {
                Object image = i.fields.get("primaryImage");
                String img = image instanceof Map ? "<img src=\"" + absolute((String) ((Map<?, ?>) image).get("url")) + "\">" : "";
                String title = Backend.html((String) i.fields.get("title"));
                return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                        + Backend.html((String) i.fields.get("authorDisplayName")) + "</p>" + img + "<p>"
                        + Backend.html((String) i.fields.get("text")) + "</p></body></html>";
            }
        }
        return null;
    }

    /**
     * A section's groups as updateFeed sends them: the groups, then each group with the sections
     * it lists, then the end of the groups.
     */
    @SuppressWarnings("unchecked")
    synchronized List<Map<String, Object>> sidebarItems(Feed f) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Object> groups = new ArrayList<>();
        out.add(Json.map("type", "sidebar", "skeletonType", "sidebar", "sectionId", f.sectionId, "sidebarGroups", groups));
        for (int g = 0; g < f.sidebars.size(); g++) {
            Map<String, Object> group = f.sidebars.get(g);
            String key = f.sectionId + "#" + g;
            String type = (String) group.get("type");
            groups.add(Json.map("key", key, "title", group.get("title"), "metas", Collections.singletonList(Json.map("type", type))));
            List<Object> children = new ArrayList<>();
            for (Map<String, Object> entry : (List<Map<String, Object>>) group.get("items")) {
                Feed target = feeds.get((String) entry.get("sectionId"));
                Map<String, Object> child = Json.map("type", "section", "id", target.sectionId, "sectionId", target.sectionId,
                        "remoteId", target.sectionId, "title", target.title, "authorDisplayName", target.title, "service", target.service,
                        "image", target.imageUrl != null ? image(target.imageUrl, 32, 32) : null,
                        "sponsoredCampaign", entry.get("sponsoredCampaign"));
                if (!"sidebar".equals(type)) {
                    // a pagebox opens its section as one of the group, in the group's style
                    child.putAll(Json.map("sectionRemoteId", target.sectionId, "sectionGroupId", key, "presentationStyle", type));
                }
                children.add(child);
            }
            out.add(Json.map("type", "sidebar", "skeletonType", "group", "sectionId", f.sectionId, "groupKey", key, "children", children));
        }
        out.add(Json.map("type", "sidebar", "skeletonType", "EOS", "sectionId", f.sectionId));
        return out;
    }

    /** A section as an entry of a folder list. */
    synchronized Map<String, Object> folderEntry(Feed f) {
        return Json.map("id", f.sectionId, "type", "feed", "title", f.title, "description", f.description,
                "service", f.service, "url", baseUrl + "/section/" + f.sectionId,
                "image", f.imageUrl != null ? image(f.imageUrl, 32, 32) : null);
    }

    /** A short link to the URL, the same one each time it is asked for. */
    synchronized String shortLink(String url) {
        for (Map.Entry<String, String> e : shortLinks.entrySet()) {
            if (e.getValue().equals(url)) {
                return baseUrl + "/s/" + e.getKey();
            }
        }
        String id = newId("s");
        shortLinks.put(id, url);
        return baseUrl + "/s/" + id;
    }

    synchronized void markRead(User u, Collection<String> oids, boolean read) {
        for (String oid : oids) {
            Item i = items.get(oid);
            if (i == null) {
                continue;
            }
            if (read ? u.read.add(oid) : u.read.remove(oid)) {
                i.rev++;
            }
        }
    }

    static String nameOf(User u) {
        return u.realName != null ? u.realName : u.username;
    }

    /**
     * Tells a user what another did (action "like", "comment", "flip", "follow" or "invite"), as
     * an item of the notifications section: its authors hold the actor, its replies the item.
     */
    synchronized void notice(User to, User actor, String action, String text, Item item, String sectionId) {
        if (to == null || to == actor) {
            return;
        }
        Map<String, Object> author = userJson(actor);
        author.put("id", profileSectionId(actor));
        author.put("remoteId", profileSectionId(actor));
        author.put("type", "user");
        author.put("name", nameOf(actor));
        String home = sectionId;
        for (Feed f : feeds.values()) {
            if (home == null && item != null && f.itemIds.contains(item.id)) {
                home = f.sectionId;
            }
        }
        List<Object> replies = item == null ? null : Collections.<Object>singletonList(itemJson(item, home, to));
        to.notices.add(Json.map("type", "notification", "id", newId("notice-"), "sectionId", NOTIFICATIONS, "action", action,
                "text", nameOf(actor) + " " + text, "title", nameOf(actor) + " " + text, "authors", Collections.singletonList(author),
                "replies", replies, "dateCreated", System.currentTimeMillis() / 1000, "service", OWN, "remoteId", home));
    }
}
