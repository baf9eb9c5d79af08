package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The JSON endpoints of the flap API, by "group/name" (e.g. "social/like"; the account calls,
 * under the app's own service name, are the group "account"). Each answer carries "success"; a
 * refusal carries "errormessage" (and, for the login family, "errorCode", "errorMessage" and
 * "message", as the app reads login answers).
 */
final class Endpoints {
    private Endpoints() {
    }

    static Map<String, Object> fail(String message) {
        return Json.map("success", false, "errormessage", message);
    }

    static Map<String, Object> loginFail(int code, String message) {
        return Json.map("success", false, "errorCode", code, "errorMessage", message, "message", message, "errormessage", message);
    }

    static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> m = Json.map(pairs);
        Map<String, Object> answer = Json.map("success", true);
        answer.putAll(m);
        return answer;
    }

    static final String SIGN_IN = "Sign in to do this";

    static Object answer(Backend b, Backend.Call c, String name) {
        Flap flap = b.flap;
        Flap.User me = c.me;
        synchronized (flap) {
            switch (name) {
                // ---- accounts ----
                case "account/login": {
                    String username = c.param("username");
                    if (username == null || username.isEmpty()) {
                        return loginFail(1101, "A user name is needed");
                    }
                    Flap.User u = flap.findByName(username);
                    if (u == null) {
                        for (Flap.User other : flap.users.values()) {
                            if (other.email != null && other.email.equalsIgnoreCase(username)) {
                                u = other;
                            }
                        }
                    }
                    if (u == null) {
                        return loginFail(1101, "There is no account named " + username);
                    }
                    if (u.password == null || !u.password.equals(c.param("password"))) {
                        return loginFail(1101, "The password is not right");
                    }
                    c.signIn(u);
                    return flap.loginResult(u);
                }
                case "account/create": {
                    String username = c.param("username");
                    String problem = flap.usernameProblem(username);
                    String password = c.param("password");
                    String email = c.param("email");
                    if (problem == null && (password == null || password.length() < 6)) {
                        problem = "Passwords have at least 6 characters";
                    }
                    if (problem == null && (email == null || !email.matches("[^@\\s]+@[^@\\s]+"))) {
                        problem = "The email address is not valid";
                    }
                    if (problem != null) {
                        return loginFail(1101, problem);
                    }
                    Flap.User u = flap.createUser(username, password, email, c.param("realName"), c.param("image"));
                    c.signIn(u);
                    return flap.loginResult(u);
                }
                case "account/checkUsername": {
                    String problem = flap.usernameProblem(c.param("username"));
                    return ok("username", c.param("username"), "available", problem == null, "errormessage", problem);
                }
                case "account/createWithSSO": {
                    String service = c.param("service");
                    String serviceId = c.param("serviceId");
                    if (service == null || serviceId == null) {
                        return loginFail(1101, "service and serviceId are needed");
                    }
                    return signInWithService(c, flap, service, serviceId, true);
                }
                case "account/loginWithToken":
                case "account/loginWithSSOWithToken":
                case "account/createWithSSOWithToken": {
                    String service = c.param("service");
                    String serviceId = "facebook".equals(service) ? Flap.facebookUser(c.param("access_token")) : null;
                    if (serviceId == null) {
                        return loginFail(1101, "The sign-in token was not accepted");
                    }
                    if (name.equals("account/loginWithToken") && me != null) {
                        flap.link(me, service, serviceId, null, serviceId);
                        return flap.loginResult(me);
                    }
                    return signInWithService(c, flap, service, serviceId, !name.equals("account/loginWithSSOWithToken"));
                }
                case "account/loginService": {
                    // signs in to a content service with its own credentials: the first sign-in of
                    // an account sets its password, later ones must give the same
                    String service = c.param("service");
                    String email = c.param("email");
                    String password = c.param("password");
                    if (service == null || email == null || email.isEmpty() || password == null || password.isEmpty()) {
                        return loginFail(1101, "Email and password are needed");
                    }
                    String key = service + ":" + email.toLowerCase();
                    String known = flap.servicePasswords.get(key);
                    if (known != null && !known.equals(password)) {
                        return loginFail(1101, "The " + service + " password is not right");
                    }
                    flap.servicePasswords.put(key, password);
                    Flap.User u = me != null ? me : flap.findByService(service, email.toLowerCase());
                    if (u == null) {
                        u = flap.createUser(null, null, null, null, null);
                    }
                    flap.link(u, service, email.toLowerCase(), email, email);
                    c.signIn(u);
                    return flap.loginResult(u);
                }
                case "account/updateAccountProfile": {
                    if (me == null) {
                        return loginFail(1101, SIGN_IN);
                    }
                    if (c.param("realName") != null) {
                        me.realName = c.param("realName");
                        flap.feed(Flap.profileSectionId(me)).title = Flap.nameOf(me);
                    }
                    if (c.param("image") != null) {
                        me.image = c.param("image");
                    }
                    if (c.param("description") != null) {
                        me.description = c.param("description");
                    }
                    return flap.loginResult(me);
                }
                case "account/userInfo":
                    return me == null ? loginFail(1101, SIGN_IN) : flap.loginResult(me);
                case "account/uploadImage": {
                    if (c.body.length == 0) {
                        return fail("No image was sent");
                    }
                    String url = storeUpload(flap, c);
                    return ok("result", url, "url", url);
                }
                case "account/removeService": {
                    if (me == null) {
                        return fail(SIGN_IN);
                    }
                    return me.services.remove(c.param("service")) != null ? ok() : fail("No " + c.param("service") + " account is linked");
                }

                // ---- user state: a get asks with the revision it holds, a put sends the data with the
                // revision it was based on (a stale put changes nothing); both answer the current state
                case "account/getState":
                case "account/putState": {
                    if (me == null) {
                        return fail(SIGN_IN);
                    }
                    if (!"user".equals(c.param("type"))) {
                        return fail("Unknown state " + c.param("type"));
                    }
                    if (name.equals("account/putState") && String.valueOf(me.revision).equals(c.param("revision"))) {
                        try {
                            me.userData = Json.parseMap(new String(c.body, StandardCharsets.UTF_8));
                        } catch (RuntimeException e) {
                            return fail("The state is not a JSON object");
                        }
                        me.revision++;
                    }
                    return ok("state", Json.map("type", "user", "revision", me.revision, "userData", me.userData), "revision", me.revision);
                }
                case "users/sectionCover": {
                    Map<String, Object> result = new LinkedHashMap<>();
                    for (String sectionId : c.all("sections")) {
                        List<String> ids = flap.itemIdsOf(sectionId, me);
                        if (!ids.isEmpty()) {
                            result.put(sectionId, flap.itemJson(flap.item(ids.get(0)), sectionId, me));
                        }
                    }
                    return ok("result", result);
                }

                // ---- social ----
                case "social/commentary":
                case "social/activity": {
                    // the activity of each item asked for; for a single item also its entries and counts
                    List<Object> infos = new ArrayList<>();
                    for (String oid : c.all("oid")) {
                        Flap.Item i = flap.item(oid);
                        infos.add(i != null ? flap.socialInfo(i, true) : Json.map("id", oid, "comments", new ArrayList<>()));
                    }
                    Map<String, Object> answer = ok("socialInfos", infos);
                    Flap.Item single = c.all("oid").size() == 1 ? flap.item(c.param("oid")) : null;
                    if (single != null) {
                        answer.putAll(Json.map("entries", flap.entries(single), "commentCount", single.comments.size(),
                                "likeCount", single.likes.size(), "shareCount", single.shares));
                    }
                    return answer;
                }
                case "social/like":
                case "social/unlike": {
                    if (me == null) {
                        return fail(SIGN_IN);
                    }
                    Flap.Item i = flap.item(c.param("oid"));
                    if (i == null) {
                        return fail("No item " + c.param("oid"));
                    }
                    boolean changed = name.equals("social/like") ? i.likes.add(me.uid) : i.likes.remove(me.uid);
                    if (changed) {
                        i.rev++;
                        if (name.equals("social/like")) {
                            flap.notice(flap.users.get(i.ownerUid), me, "like", "liked your post", i, null);
                        }
                    }
                    if ("facebook".equals(c.param("implicitShare")) && me.services.containsKey("facebook")) {
                        i.shares++;
                    }
                    return ok("likeCount", i.likes.size());
                }
                case "social/reply": {
                    if (me == null) {
                        return fail(SIGN_IN);
                    }
                    Flap.Item i = flap.item(c.param("oid"));
                    String text = c.param("text");
                    if (i == null || text == null || text.trim().isEmpty()) {
                        return fail(i == null ? "No item " + c.param("oid") : "The comment is empty");
                    }
                    String id = flap.newId("comment-");
                    i.comments.add(Json.map("type", "comment", "id", id, "userid", me.uid, "text", text,
                            "service", Flap.OWN, "dateCreated", System.currentTimeMillis() / 1000));
                    i.rev++;
                    flap.notice(flap.users.get(i.ownerUid), me, "comment", "commented: " + text, i, null);
                    return ok("id", id, "commentCount", i.comments.size());
                }
                case "social/replyRemove": {
                    if (me == null) {
                        return fail(SIGN_IN);
                    }
                    Flap.Item i = flap.item(c.param("oid"));
                    if (i != null) {
                        for (Map<String, Object> comment : i.comments) {
                            if (comment.get("id").equals(c.param("target"))) {
                                if (!me.uid.equals(comment.get("userid"))) {
                                    return fail("Only its author can remove a comment");
                                }
                                i.comments.remove(comment);
                                i.rev++;
                                return ok();
                            }
                        }
                    }
                    return fail("No such comment");
                }
                case "social/compose":
                case "social/shareWithComment":
                    return me == null ? fail(SIGN_IN) : compose(flap, c, me, name.equals("social/shareWithComment"));
                case "social/reserveURL": {
                    // a short link that an upload fills in later
                    String id = flap.newId("r");
                    flap.shortLinks.put(id, "");
                    return ok("result", flap.baseUrl + "/s/" + id);
                }
                case "social/imageURL": {
                    if (c.body.length == 0) {
                        return fail("No image was sent");
                    }
                    String url = storeUpload(flap, c);
                    String key = c.param("reserved") != null ? c.param("reserved") : "image";
                    String reservedId = key.substring(key.lastIndexOf('/') + 1);
                    if (flap.shortLinks.containsKey(reservedId)) {
                        flap.shortLinks.put(reservedId, url);
                    }
                    return ok(key, Json.map("largeURL", url, "mediumURL", url, "smallURL", url));
                }
                case "social/shortenSection": {
                    // a magazine's link to share; with event=inviteContributor the link carries an
                    // invitation to contribute (for the user with the email given, else for whoever
                    // opens it)
                    String sectionId = c.param("sectionid");
                    Flap.Feed feed = flap.feed(sectionId);
                    if (feed == null) {
                        return fail("No section " + sectionId);
                    }
                    String link = flap.baseUrl + "/section/" + Backend.encode(sectionId);
                    if (!"inviteContributor".equals(c.param("event"))) {
                        return ok("result", link, "meta", Json.map("permalink", link));
                    }
                    if (me == null || !me.uid.equals(feed.ownerUid)) {
                        return fail(me == null ? SIGN_IN : "You cannot invite to this magazine");
                    }
                    Flap.User invitee = null;
                    for (Flap.User u : flap.users.values()) {
                        if (u.email != null && u.email.equalsIgnoreCase(c.param("email"))) {
                            invitee = u;
                        }
                    }
                    String token = flap.newId("invite-");
                    feed.invites.put(token, invitee != null ? invitee.uid : Flap.ANYONE);
                    String inviter = me.realName != null ? me.realName : me.username;
                    if (invitee != null) {
                        flap.notice(invitee, me, "invite", "invited you to contribute to " + feed.title, null, sectionId);
                    }
                    return ok("result", link + "?inviteToken=" + token,
                            "meta", Json.map("permalink", inviter + " invites you to contribute to " + feed.title, "inviteToken", token));
                }
                case "social/item":
                case "social/items": {
                    List<Object> found = new ArrayList<>();
                    for (String oid : c.all("oid")) {
                        Flap.Item i = flap.item(oid);
                        if (i != null) {
                            found.add(flap.itemJson(i, c.param("sectionid") != null ? c.param("sectionid") : oid, me));
                        }
                    }
                    if (name.equals("social/item")) {
                        return found.isEmpty() ? fail("No item " + c.param("oid")) : ok("item", found.get(0));
                    }
                    return ok("items", found);
                }
                case "social/userData": {
                    Flap.User target = flap.users.get(c.param("targetuserid"));
                    if (target == null) {
                        return fail("No user " + c.param("targetuserid"));
                    }
                    Map<String, Object> user = flap.userJson(target);
                    user.put("sectionId", Flap.profileSectionId(target));
                    user.put("description", target.description);
                    user.put("magazineCount", target.magazines.size());
                    return ok("result", user);
                }
                case "social/uploadFile": {
                    if (me == null) {
                        return fail(SIGN_IN);
                    }
                    String file = "file-" + me.uid + "-" + String.valueOf(c.param("name")).replaceAll("[^A-Za-z0-9_.-]", "_");
                    if (flap.uploads.containsKey(file) && !"true".equals(c.param("replace"))) {
                        return fail("A file named " + c.param("name") + " exists");
                    }
                    flap.uploads.put(file, c.body);
                    flap.uploadTypes.put(file, "application/octet-stream");
                    return ok("result", flap.baseUrl + "/v1/images/" + file);
                }
                case "social/shortenURL": {
                    String url = c.param("url");
                    if (url == null || !url.matches("https?://\\S+")) {
                        return fail("Not a web address: " + url);
                    }
                    return ok("result", flap.shortLink(url), "meta", Json.map("url", url));
                }
                case "social/sectionList":
                case "social/shareTargets":
                    return sectionList(flap, c, me, name.equals("social/shareTargets"));
                case "social/flagItem": {
                    Flap.Item i = flap.item(c.param("oid"));
                    if (i == null) {
                        return fail("No item " + c.param("oid"));
                    }
                    i.flags++;
                    return ok();
                }
                case "social/follow":
                case "social/unfollow": {
                    if (me == null) {
                        return fail(SIGN_IN);
                    }
                    String serviceUserId = c.param("serviceUserid");
                    String who = c.param("service") + ":" + (serviceUserId != null ? serviceUserId : c.param("username"));
                    if (name.equals("social/unfollow")) {
                        return me.following.remove(who) ? ok() : fail("You are not following " + who);
                    }
                    if (me.following.add(who) && Flap.OWN.equals(c.param("service"))) {
                        Flap.User followed = serviceUserId != null ? flap.users.get(serviceUserId)
                                : flap.findByName(String.valueOf(c.param("username")));
                        flap.notice(followed, me, "follow", "is following you", null, null);
                    }
                    return ok();
                }
                case "social/read":
                case "social/unread": {
                    if (me != null) {
                        flap.markRead(me, c.all("oid"), name.equals("social/read"));
                    }
                    return ok();
                }
                case "social/save": {
                    if (me == null) {
                        return fail(SIGN_IN);
                    }
                    Flap.Feed later = savedFeed(flap, me);
                    Flap.Item i = flap.item(c.param("oid"));
                    if (i == null) {
                        if (c.param("url") == null) {
                            return fail("Nothing to save");
                        }
                        i = flap.newItem(Json.map("type", "post", "title", c.param("title"), "sourceLink", c.param("url"),
                                "service", Flap.OWN));
                    }
                    flap.addToFeed(later, i);
                    return ok("service", c.param("service"));
                }
                case "social/registerNotification":
                case "social/unregisterNotification": {
                    if (me == null) {
                        return fail(SIGN_IN);
                    }
                    String id = c.param("registrationId");
                    if (id == null || id.isEmpty()) {
                        return fail("No registration id");
                    }
                    if (name.equals("social/registerNotification")) {
                        me.pushIds.add(id);
                    } else {
                        me.pushIds.remove(id);
                    }
                    return ok();
                }
                case "social/destroy": {
                    if (me == null) {
                        return fail(SIGN_IN);
                    }
                    Flap.Feed mag = flap.magazine(c.param("target"));
                    if (mag == null || !flap.canEdit(mag, me)) {
                        return fail("You cannot change this magazine");
                    }
                    return mag.itemIds.remove(c.param("oid")) ? ok() : fail("The item is not in this magazine");
                }
                // ---- flip a page in ----
                case "content/flipus": {
                    // flips a web page into the user's profile: finds or makes its item
                    String url = c.param("url");
                    if (me == null || url == null || !url.matches("https?://\\S+")) {
                        return Json.map("flus", Json.map("ok", false), "errormessage", me == null ? SIGN_IN : "Not a web address: " + url);
                    }
                    Flap.Item i = null;
                    for (Flap.Item candidate : flap.items.values()) {
                        if (url.equals(flap.absolute((String) candidate.fields.get("sourceLink")))) {
                            i = candidate;
                        }
                    }
                    if (i == null) {
                        i = flap.newItem(Json.map("type", "post", "title", url, "sourceLink", url, "service", Flap.OWN));
                    }
                    Flap.Feed profile = flap.feeds.get(Flap.profileSectionId(me));
                    flap.addToFeed(profile, i);
                    return Json.map("flus", Json.map("ok", true), "flip",
                            Collections.singletonMap(i.id, Json.map("sectionId", profile.sectionId, "url", url)));
                }

                // ---- magazines ----
                case "curator/createMagazine": {
                    if (me == null) {
                        return fail(SIGN_IN);
                    }
                    String title = c.param("title");
                    if (title == null || title.trim().isEmpty()) {
                        return fail("A magazine needs a title");
                    }
                    Flap.Feed mag = new Flap.Feed();
                    mag.magazine = true;
                    mag.remoteId = mag.sectionId = "auth/magazine/" + flap.newId("");
                    mag.title = title.trim();
                    mag.description = c.param("description");
                    mag.category = c.param("magazineCategory");
                    mag.visibility = c.param("magazineVisibility") != null ? c.param("magazineVisibility") : "public";
                    mag.service = Flap.OWN;
                    mag.feedType = "magazine";
                    mag.ownerUid = me.uid;
                    mag.dateUpdated = System.currentTimeMillis() / 1000;
                    flap.feeds.put(mag.sectionId, mag);
                    me.magazines.add(mag.sectionId);
                    return ok("magazine", flap.magazineJson(mag));
                }
                case "curator/editMagazine": {
                    Flap.Feed mag = flap.magazine(c.param("target"));
                    if (me == null || mag == null || !me.uid.equals(mag.ownerUid)) {
                        return fail(me == null ? SIGN_IN : "You cannot change this magazine");
                    }
                    List<String> keys = c.all("key");
                    List<String> values = c.all("value");
                    for (int k = 0; k < keys.size() && k < values.size(); k++) {
                        String v = values.get(k);
                        switch (keys.get(k)) {
                            case "magazineVisibility": mag.visibility = v; break;
                            case "title": mag.title = v; break;
                            case "description": mag.description = v; break;
                            case "magazineCategory": mag.category = v; break;
                            case "coverItemId": mag.coverItemId = v; break;
                            case "imageURL": mag.imageUrl = v; break;
                            default: return fail("Unknown magazine field " + keys.get(k));
                        }
                    }
                    return ok("magazine", flap.magazineJson(mag));
                }
                case "curator/destroyMagazine": {
                    Flap.Feed mag = flap.magazine(c.param("target"));
                    if (me == null || mag == null || !me.uid.equals(mag.ownerUid)) {
                        return fail(me == null ? SIGN_IN : "You cannot remove this magazine");
                    }
                    flap.feeds.remove(mag.sectionId);
                    me.magazines.remove(mag.sectionId);
                    return ok();
                }
                case "curator/moveMagazineAfterMagazine": {
                    if (me == null) {
                        return fail(SIGN_IN);
                    }
                    Flap.Feed move = flap.magazine(c.param("moveId"));
                    Flap.Feed anchor = c.param("anchorId") == null ? null : flap.magazine(c.param("anchorId"));
                    if (move == null || !me.magazines.contains(move.sectionId) || (c.param("anchorId") != null && anchor == null)) {
                        return fail("No such magazine");
                    }
                    me.magazines.remove(move.sectionId);
                    me.magazines.add(anchor == null ? 0 : me.magazines.indexOf(anchor.sectionId) + 1, move.sectionId);
                    return ok();
                }
                case "curator/magazines":
                case "curator/contributorMagazines": {
                    boolean contributing = name.equals("curator/contributorMagazines");
                    Flap.User owner = flap.users.get(c.param(contributing ? "contributorid" : "ownerid"));
                    List<Map<String, Object>> list = new ArrayList<>();
                    if (owner != null) {
                        for (Map<String, Object> m : flap.magazinesOf(owner, contributing)) {
                            if (owner == me || "public".equals(m.get("visibility"))) {
                                list.add(m);
                            }
                        }
                    }
                    return ok("magazines", list);
                }
                case "curator/subscribeMagazine": {
                    Flap.Feed mag = flap.magazine(c.param("target"));
                    if (me == null || mag == null || !("public".equals(mag.visibility) || flap.canEdit(mag, me))) {
                        return fail(me == null ? SIGN_IN : "No such magazine");
                    }
                    me.subscriptions.add(mag.sectionId);
                    return ok("magazine", flap.magazineJson(mag));
                }
                case "curator/sourceMagazineURL": {
                    // the public magazine that holds the page with this address
                    String url = c.param("url");
                    for (Flap.Feed f : flap.feeds.values()) {
                        if (f.magazine && "public".equals(f.visibility)) {
                            for (String id : f.itemIds) {
                                if (url != null && url.equals(flap.absolute((String) flap.item(id).fields.get("sourceLink")))) {
                                    return ok("sourceMagazineURL", flap.baseUrl + "/section/" + f.sectionId);
                                }
                            }
                        }
                    }
                    return ok();
                }
                case "curator/magazineContributors": {
                    Flap.Feed mag = flap.magazine(c.param("sectionid"));
                    if (mag == null) {
                        return fail("No such magazine");
                    }
                    List<Object> list = new ArrayList<>();
                    for (String uid : mag.contributors) {
                        Map<String, Object> contributor = flap.userJson(flap.users.get(uid));
                        contributor.put("type", "contributor");
                        // the name the contributors' list shows
                        contributor.put("title", contributor.get("displayName"));
                        list.add(contributor);
                    }
                    return ok("contributors", list);
                }
                case "curator/acceptContributorInvite": {
                    Flap.Feed mag = flap.magazine(c.param("target"));
                    String token = c.param("inviteToken");
                    if (me == null || mag == null || token == null || !Flap.inviteFor(mag, token, me)) {
                        return fail(me == null ? SIGN_IN : "The invitation is not valid");
                    }
                    mag.invites.remove(token);
                    mag.contributors.add(me.uid);
                    return ok();
                }
                case "curator/removeContributor": {
                    Flap.Feed mag = flap.magazine(c.param("target"));
                    String who = c.param("contributorid");
                    if (me == null || mag == null || !(me.uid.equals(mag.ownerUid) || me.uid.equals(who))) {
                        return fail(me == null ? SIGN_IN : "You cannot change this magazine");
                    }
                    return mag.contributors.remove(who) ? ok() : fail("Not a contributor");
                }

                // ---- usage ----
                case "usage/up": {
                    // a JSON array of usage events (or one event)
                    Object events;
                    try {
                        events = Json.parse(new String(c.body, StandardCharsets.UTF_8));
                    } catch (RuntimeException e) {
                        return fail("Usage events are a JSON array");
                    }
                    for (Object event : events instanceof List ? (List<?>) events : Collections.singletonList(events)) {
                        flap.usage.add(Json.map("userid", c.param("userid"), "udid", c.param("udid"), "event", event,
                                "time", System.currentTimeMillis()));
                    }
                    return ok("count", flap.usage.size());
                }
                default:
                    return null;
            }
        }
    }

    /**
     * The folders and sections of a service. For the app's own service: the folders "Topics" and
     * "Magazines" (the user's own, those they contribute to and follow), or the sections of the
     * folder asked for; for another service, the sections of that service (for the read-later
     * service, the user's read-later list). Share targets are the magazines the user may flip into.
     */
    private static Map<String, Object> sectionList(Flap flap, Backend.Call c, Flap.User me, boolean targets) {
        String service = c.param("service");
        String folder = c.param("folder");
        List<Object> entries = new ArrayList<>();
        if (targets || (Flap.OWN.equals(service) && "Magazines".equals(folder))) {
            if (me != null) {
                for (Flap.Feed f : flap.feeds.values()) {
                    boolean mine = f.magazine && flap.canEdit(f, me);
                    if (mine || (!targets && me.subscriptions.contains(f.sectionId))) {
                        entries.add(flap.folderEntry(f));
                    }
                }
            }
            return ok("title", targets ? "Magazines" : folder, targets ? "targets" : "items", entries);
        }
        if (Flap.OWN.equals(service) && folder == null) {
            for (String name : new String[]{"Topics", "Magazines"}) {
                entries.add(Json.map("id", name, "type", "folder", "title", name, "folderName", name, "service", service));
            }
            return ok("title", "Folders", "items", entries);
        }
        if ("readlater".equals(service) && me != null) {
            entries.add(flap.folderEntry(savedFeed(flap, me)));
        }
        for (Flap.Feed f : flap.feeds.values()) {
            if (!f.magazine && f.service != null && f.service.equals(service) && "topic".equals(f.feedType)) {
                Map<String, Object> entry = flap.folderEntry(f);
                entry.put("folderName", folder);
                entries.add(entry);
            }
        }
        return ok("title", folder != null ? folder : service, "items", entries);
    }

    /** Signs in the user linked to a service account; with create, makes one if there is none. */
    private static Map<String, Object> signInWithService(Backend.Call c, Flap flap, String service, String serviceId, boolean create) {
        Flap.User u = flap.findByService(service, serviceId);
        if (u == null) {
            if (!create) {
                return loginFail(1101, "No account is linked to this " + service + " user");
            }
            u = flap.createUser(flap.serviceUsername(service, serviceId), null, null, null, null);
            flap.link(u, service, serviceId, null, serviceId);
        }
        c.signIn(u);
        return flap.loginResult(u);
    }

    private static String storeUpload(Flap flap, Backend.Call c) {
        String type = c.ex.getRequestHeaders().getFirst("Content-Type");
        String ext = type != null && type.contains("jpeg") ? ".jpg" : ".png";
        String name = flap.newId("upload-") + ext;
        flap.uploads.put(name, c.body);
        flap.uploadTypes.put(name, type != null && type.startsWith("image/") ? type : "image/png");
        return flap.baseUrl + "/v1/images/" + name;
    }

    /** The user's read-later section. */
    private static Flap.Feed savedFeed(Flap flap, Flap.User u) {
        String id = "saved/" + u.uid;
        Flap.Feed f = flap.feeds.get(id);
        if (f == null) {
            f = new Flap.Feed();
            f.sectionId = id;
            f.title = "Read Later";
            f.service = Flap.OWN;
            f.feedType = "saved";
            f.ownerUid = u.uid;
            flap.feeds.put(id, f);
        }
        return f;
    }

    /**
     * A post of the user's own (compose) or a flip of an item (or a section, by its link) with a
     * comment (shareWithComment), into the user's profile and each target magazine the user may
     * change. A target (or the service) that names a service the user has linked posts there: a
     * status of that service, by the user's account at it, with the text and the link (the flipped
     * item's), that shows in the user's profile. A target that names the app's own service is the
     * profile itself.
     */
    private static Map<String, Object> compose(Flap flap, Backend.Call c, Flap.User me, boolean flip) {
        String text = c.param(flip ? "text" : "message");
        String url = c.param("url");
        if (flip && c.param("oid") != null && c.param("oid").startsWith(flap.baseUrl + "/section/")) {
            // a section or magazine, shared by the link shortenSection gave it: a post of that link
            flip = false;
            url = c.param("oid");
        }
        String service = c.param("service");
        boolean own = service == null || Flap.OWN.equals(service);
        List<Flap.Feed> targets = new ArrayList<>();
        List<String> linked = new ArrayList<>();
        for (String t : c.all("target")) {
            if (Flap.OWN.equals(t)) {
                continue;
            }
            Flap.Feed mag = flap.magazine(t);
            if (mag == null && me.services.containsKey(t)) {
                linked.add(t);
                continue;
            }
            if (mag == null || !flap.canEdit(mag, me)) {
                return fail("You cannot flip into " + t);
            }
            targets.add(mag);
        }
        if (!own && !linked.contains(service)) {
            if (!me.services.containsKey(service)) {
                return fail("No " + service + " account is linked");
            }
            linked.add(service);
        }
        Flap.Feed profile = flap.feeds.get(Flap.profileSectionId(me));
        Flap.Item item = null;
        if (flip) {
            item = flap.item(c.param("oid"));
            if (item == null) {
                return fail("No item " + c.param("oid"));
            }
            item.shares++;
            item.rev++;
            flap.notice(flap.users.get(item.ownerUid), me, "flip", "flipped your post", item, null);
            if (text != null && !text.trim().isEmpty()) {
                item.comments.add(Json.map("type", "comment", "id", flap.newId("comment-"), "userid", me.uid, "text", text,
                        "service", Flap.OWN, "dateCreated", System.currentTimeMillis() / 1000));
            }
            url = (String) item.fields.get("sourceLink");
        } else {
            if ((text == null || text.trim().isEmpty()) && url == null) {
                return fail("Nothing to post");
            }
            if (own || !targets.isEmpty()) {
                item = post(flap, me, Flap.OWN, text, url);
            }
        }
        if (own) {
            flap.addToFeed(profile, item);
        }
        for (Flap.Feed mag : targets) {
            flap.addToFeed(mag, item);
        }
        String id = item != null ? item.id : null;
        for (String s : linked) {
            Flap.Item status = post(flap, me, s, text, url);
            flap.addToFeed(profile, status);
            id = id != null ? id : status.id;
        }
        return ok("id", id);
    }

    /** A status of the user's at a service: the user's own, or the account linked there. */
    private static Flap.Item post(Flap flap, Flap.User me, String service, String text, String url) {
        Flap.Link link = me.services.get(service);
        String name = link == null ? Flap.nameOf(me) : link.name != null ? link.name : link.screenName;
        Flap.Item item = flap.newItem(Json.map("type", "status", "text", text, "description", text, "sourceLink", url, "service", service,
                "authorDisplayName", name, "authorUsername", link == null ? me.username : link.screenName));
        item.ownerUid = me.uid;
        return item;
    }
}
