/*
 * Starts the backend replacement before each test and stops it after. Each test drives the backend
 * through AppClient the way the app calls it and asserts on the JSON answers. The tests cover
 * accounts and logins, token and service sign-in, streamed feeds with abbreviation and paging,
 * likes, comments and notifications, magazines and contributor invites, read state, uploads, short
 * links, usage events, static files, service sign-in pages, the issue-tracker endpoints, saved
 * user state and section search. Within a test, a client's userid and device id decide which user
 * a call acts as.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules of the backend replacement, called over HTTP in the forms the app sends. */
public class BackendTest {
    private String base;
    private AppClient app;

    @Before
    public void start() {
        // Every AppClient and every direct send in the tests puts this base URL before its path.
        base = Backend.start();
        app = new AppClient(base, "device-1");
    }

    @After
    public void stop() {
        Backend.stop();
    }

    /**
     * Only a Boolean TRUE counts; a missing key or the string "true" gives false.
     */
    private static boolean ok(Map<String, Object> answer) {
        return Boolean.TRUE.equals(answer.get("success"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T at(Object map, String... keys) {
        Object o = map;
        for (String k : keys) {
            o = o instanceof List ? ((List<Object>) o).get(Integer.parseInt(k)) : ((Map<String, Object>) o).get(k);
        }
        return (T) o;
    }

    private void createAna() throws IOException {
        // Signing in moves app's userid to ana's, so later app calls act as ana.
        assertTrue(ok(app.signIn("/v1/" + Flap.OWN + "/create", "username", "ana", "password", "secret1", "email", "ana@example.com", "realName", "Ana")));
    }

    @Test
    public void accountCreatedCanLogInAndBadCredentialsFail() throws IOException {
        // The parsed JSON holds Boolean values, so the test compares against Boolean objects; the
        // same check after creation must report the name as taken.
        assertEquals(Boolean.TRUE, app.get("/v1/" + Flap.OWN + "/checkUsername", "username", "ana").get("available"));
        createAna();
        assertEquals("ana", at(app.get("/v1/" + Flap.OWN + "/userInfo"), "accounts", "0", "screenName"));
        assertEquals(Boolean.FALSE, app.get("/v1/" + Flap.OWN + "/checkUsername", "username", "ana").get("available"));
        // A username with "!" is refused. Plain get is used, so app keeps ana's userid.
        assertFalse(ok(app.get("/v1/" + Flap.OWN + "/create", "username", "x!", "password", "secret1", "email", "a@b.c")));

        AppClient other = new AppClient(base, "device-2");
        Map<String, Object> wrong = other.signIn("/v1/" + Flap.OWN + "/login", "username", "ana", "password", "nope");
        // JSON integers parse as Long, so error codes and counts are compared with long literals.
        assertEquals(1101L, wrong.get("errorCode"));
        assertFalse(ok(other.get("/v1/" + Flap.OWN + "/login", "username", "bob", "password", "secret1")));
        other.userid = app.userid;
        // device-2 now claims ana's userid but never signed in, so the backend answers as for a
        // guest; a userid alone does not sign a device in.
        assertFalse("a device not signed in is a guest", ok(other.get("/v1/" + Flap.OWN + "/userInfo")));
        // Logging in as "ANA" works, so usernames match regardless of case, and the answer carries
        // ana's userid.
        Map<String, Object> login = other.signIn("/v1/" + Flap.OWN + "/login", "username", "ANA", "password", "secret1");
        assertTrue(ok(login));
        assertEquals(app.userid, login.get("userid"));
        // A profile change made on one device is seen by the other device.
        assertEquals("Ana B", at(other.get("/v1/" + Flap.OWN + "/updateAccountProfile", "realName", "Ana B"), "accounts", "0", "name"));
        assertEquals("Ana B", at(app.get("/v1/" + Flap.OWN + "/userInfo"), "accounts", "0", "name"));
    }

    @Test
    public void facebookTokenSignsInTheLinkedAccount() throws IOException {
        // An unknown token and a token not yet linked to an account both fail to log in.
        assertFalse(ok(app.get("/v1/" + Flap.OWN + "/loginWithSSOWithToken", "service", "facebook", "access_token", "made-up")));
        assertFalse(ok(app.get("/v1/" + Flap.OWN + "/loginWithSSOWithToken", "service", "facebook", "access_token", "fbtoken-77-1")));
        Map<String, Object> created = app.signIn("/v1/" + Flap.OWN + "/createWithSSOWithToken", "service", "facebook", "access_token", "fbtoken-77-1");
        assertTrue(ok(created));
        AppClient other = new AppClient(base, "device-2");
        // A different token of the same form, sent from another device, signs in to the account
        // the first token created.
        Map<String, Object> again = other.signIn("/v1/" + Flap.OWN + "/loginWithSSOWithToken", "service", "facebook", "access_token", "fbtoken-77-99");
        assertEquals(created.get("userid"), again.get("userid"));
        assertEquals("facebook", at(again, "accounts", "1", "service"));
        // Unlinking the account is what makes the later token login on device-3 fail.
        assertTrue(ok(other.get("/v1/" + Flap.OWN + "/removeService", "service", "facebook")));
        // a content service's own sign-in: the first one sets the password
        assertTrue(ok(other.get("/v1/" + Flap.OWN + "/loginService", "service", "nytimes", "email", "a@b.c", "password", "pw1")));
        // The first sign-in to a service with this email set the password, so another password is
        // refused.
        assertFalse(ok(app.get("/v1/" + Flap.OWN + "/loginService", "service", "nytimes", "email", "a@b.c", "password", "pw2")));
        assertFalse(ok(new AppClient(base, "device-3").get("/v1/" + Flap.OWN + "/loginWithSSOWithToken", "service", "facebook", "access_token", "fbtoken-77-2")));
    }

    @Test
    public void updateFeedStreamsTheSectionsItems() throws IOException {
        // An empty held list sends an empty deflated form. The answer stream for news is laid out
        // as metadata at 0, four posts at 1 to 4, an end object at 5, and then food from 6.
        List<Map<String, Object>> feed = app.updateFeed("topic/news,topic/food", Collections.<String>emptyList());
        assertEquals("metadata", feed.get(0).get("type"));
        assertEquals("News", at(feed.get(0), "sectionData", "feedTitle"));
        List<Map<String, Object>> news = new ArrayList<>();
        for (Map<String, Object> o : feed) {
            if ("post".equals(o.get("type")) && "topic/news".equals(o.get("sectionId"))) {
                news.add(o);
            }
        }
        assertEquals(4, news.size());
        // Image URLs point back at this backend, so the app fetches them from the same base.
        assertTrue(((String) at(news.get(0), "primaryImage", "largeUrl")).startsWith(base + "/v1/images/"));
        Map<String, Object> end = feed.get(5);
        assertEquals(Boolean.TRUE, end.get("complete"));
        assertEquals(Boolean.TRUE, end.get("eof"));
        assertEquals("topic/food", feed.get(6).get("sectionId"));
        // a service's own section sends the groups of sections it lists beside its items
        List<Map<String, Object>> ny = app.updateFeed("nytimes", Collections.<String>emptyList());
        // A service's own section answers with metadata at 0, sidebar groups at 1, child sections
        // at 2 and an end-of-stream skeleton at 3.
        assertEquals("sidebar", at(ny.get(1), "sidebarGroups", "0", "metas", "0", "type"));
        assertEquals("nytimes/world", at(ny.get(2), "children", "0", "sectionId"));
        assertEquals("EOS", ny.get(3).get("skeletonType"));

        // items the app already holds unchanged come back abbreviated (no type)
        String held = news.get(1).get("id") + String.valueOf(news.get(1).get("abbrevNum"));
        List<Map<String, Object>> again = app.updateFeed("topic/news", Arrays.asList(held));
        // Index 2 is the second news post, the one held, so it comes back without a type.
        assertFalse(again.get(2).containsKey("type"));
        assertEquals(news.get(1).get("id"), again.get(2).get("id"));

        // a page starts after the page key
        List<Map<String, Object>> page = app.updateFeed("topic/news", Collections.<String>emptyList(), "pageKey", news.get(2).get("id"));
        assertEquals(news.get(3).get("id"), page.get(1).get("id"));
        assertEquals(Boolean.TRUE, page.get(2).get("complete"));
    }

    @Test
    public void likesAndCommentsChangeLaterAnswers() throws IOException {
        // app is still user "0" here, so the like comes from a guest.
        assertFalse("a guest cannot like", ok(app.get("/v1/social/like", "oid", "tech-1")));
        createAna();
        assertFalse(ok(app.get("/v1/social/like", "oid", "no-such-item")));
        // abbrevNum is read before the like; a change to the item must raise it, so the old held
        // key no longer matches.
        long before = (Long) at(app.updateFeed("topic/tech", Collections.<String>emptyList()).get(2), "abbrevNum");
        assertTrue(ok(app.get("/v1/social/like", "oid", "tech-1")));
        Map<String, Object> item = app.updateFeed("topic/tech", Collections.<String>emptyList()).get(2);
        assertEquals("tech-1", item.get("id"));
        assertEquals(Boolean.TRUE, item.get("liked"));
        assertEquals((Object) 1L, at(item, "socialInfo", "likeCount"));
        assertTrue((Long) item.get("abbrevNum") > before);
        assertTrue(ok(app.get("/v1/social/reply", "oid", "tech-1", "text", "Nice one")));
        // Commentary holds the like and the reply together: socialInfos lists the like first, and
        // entries hold the reply text at index 1.
        Map<String, Object> commentary = app.get("/v1/social/commentary", "oid", "tech-1");
        assertEquals(1L, commentary.get("likeCount"));
        assertEquals((Object) 1L, at(commentary, "socialInfos", "0", "commentCount"));
        assertEquals("Nice one", at(commentary, "entries", "1", "text"));
        assertEquals("like", at(commentary, "socialInfos", "0", "comments", "0", "type"));
        // Kept so that bob, and later ana, can try to remove this comment.
        String commentId = at(commentary, "entries", "1", "id");

        AppClient bob = new AppClient(base, "device-2");
        assertTrue(ok(bob.signIn("/v1/" + Flap.OWN + "/create", "username", "bob", "password", "secret2", "email", "bob@example.com")));
        // bob is signed in but is not the author, so removing the comment fails.
        assertFalse("only the author removes a comment", ok(bob.get("/v1/social/replyRemove", "oid", "tech-1", "target", commentId)));
        // what others do with a user's own post comes to the user as notifications
        String post = (String) app.get("/v1/social/compose", "message", "Hello", "service", Flap.OWN).get("id");
        assertTrue(ok(bob.get("/v1/social/like", "oid", post)));
        assertTrue(ok(bob.get("/v1/social/follow", "username", "ana", "service", Flap.OWN)));
        assertTrue(ok(bob.get("/v1/social/unfollow", "username", "ana", "service", Flap.OWN)));
        // A second unfollow fails because bob no longer follows ana.
        assertFalse(ok(bob.get("/v1/social/unfollow", "username", "ana", "service", Flap.OWN)));
        List<Map<String, Object>> mine = app.updateFeed(Flap.NOTIFICATIONS, Collections.<String>emptyList());
        // The unread count is a string. After a like, a follow and an unfollow it is "2", and the
        // follow is listed before the earlier like.
        assertEquals("2", at(mine.get(0), "metadata", "unreadCount", "value"));
        assertEquals("follow", mine.get(2).get("action"));
        assertEquals("like", mine.get(3).get("action"));
        assertEquals("bob", at(mine.get(3), "authors", "0", "username"));
        assertEquals(post, at(mine.get(3), "replies", "0", "id"));
        // The count is "0" in another section's metadata.
        assertEquals("0", at(app.updateFeed("topic/tech", Collections.<String>emptyList()).get(0), "metadata", "unreadCount", "value"));

        assertTrue(ok(app.get("/v1/social/unlike", "oid", "tech-1")));
        assertTrue(ok(app.get("/v1/social/replyRemove", "oid", "tech-1", "target", commentId)));
        // oid may repeat; socialInfos[0] is tech-1, whose like count is back to 0 after the
        // unlike.
        assertEquals((Object) 0L, at(app.get("/v1/social/activity", "oid", "tech-1", "oid", "tech-2"), "socialInfos", "0", "likeCount"));
    }

    @Test
    public void flipsGoIntoMagazinesAndContributorsJoinByInvite() throws IOException {
        createAna();
        Map<String, Object> created = app.get("/v1/curator/createMagazine", "magazineVisibility", "public", "title", "Weekend", "description", "Reads");
        // The magazine's remoteId serves as both the target of flips and the section id of its
        // feed.
        String mag = at(created, "magazine", "remoteId");
        assertTrue(ok(app.get("/v1/social/shareWithComment", "text", "Worth it", "service", Flap.OWN, "oid", "food-2", "target", mag)));
        List<Map<String, Object>> feed = app.updateFeed(mag, Collections.<String>emptyList());
        // the magazine's cover item, then what was flipped into it
        assertEquals("sectionCover", feed.get(2).get("type"));
        // index 0 is metadata, 1 is not checked, 2 is the cover and 3 the flipped item.
        assertEquals("food-2", feed.get(3).get("id"));
        assertEquals("Weekend", at(app.get("/v1/curator/magazines", "ownerid", app.userid), "magazines", "0", "title"));
        // The magazine is renamed to "Weekends", and the contributor lookups below see the new
        // title.
        assertTrue(ok(app.get("/v1/curator/editMagazine", "target", mag, "key", "title", "value", "Weekends")));

        AppClient bob = new AppClient(base, "device-2");
        bob.signIn("/v1/" + Flap.OWN + "/create", "username", "bob", "password", "secret2", "email", "bob@example.com");
        // bob is signed in, but sharing needs contributor rights.
        assertFalse("not a contributor yet", ok(bob.get("/v1/social/shareWithComment", "service", Flap.OWN, "oid", "food-1", "target", mag)));
        assertFalse("only the owner invites", ok(bob.get("/v1/social/shortenSection", "sectionid", mag, "event", "inviteContributor")));
        Map<String, Object> invite = app.get("/v1/social/shortenSection", "sectionid", mag, "title", "Weekend", "email", "bob@example.com", "event", "inviteContributor");
        // The invite link ends with a token, and bob's feed of the magazine shows the same token
        // in its second object.
        String token = at(invite, "meta", "inviteToken");
        assertTrue(((String) invite.get("result")).endsWith("?inviteToken=" + token));
        assertEquals(token, at(bob.updateFeed(mag, Collections.<String>emptyList()).get(1), "invite", "inviteToken"));
        assertTrue(ok(bob.get("/v1/curator/acceptContributorInvite", "target", mag, "inviteToken", token)));
        // Accepting the invite gives bob the right to flip into the magazine.
        assertTrue(ok(bob.get("/v1/social/shareWithComment", "service", Flap.OWN, "oid", "food-1", "target", mag)));
        assertEquals("bob", at(app.get("/v1/curator/magazineContributors", "sectionid", mag), "contributors", "0", "username"));
        assertEquals("Weekends", at(bob.get("/v1/curator/contributorMagazines", "contributorid", bob.userid), "magazines", "0", "title"));
        assertEquals("Weekends", at(bob.get("/v1/social/shareTargets", "service", Flap.OWN), "targets", "0", "title"));
        // Index 1 of ana's section list is the "Magazines" folder.
        assertEquals("Magazines", at(app.get("/v1/social/sectionList", "service", Flap.OWN), "items", "1", "title"));
        // The test expects this article's URL to map to the magazine's section page on the same
        // base.
        assertEquals(base + "/section/" + mag, app.get("/v1/curator/sourceMagazineURL", "url", base + "/article/five-soups").get("sourceMagazineURL"));
        AppClient cy = new AppClient(base, "device-3");
        cy.signIn("/v1/" + Flap.OWN + "/create", "username", "cyd", "password", "secret3", "email", "cy@example.com");
        // A subscriber who is neither owner nor contributor gets the magazine, and it shows in the
        // subscriber's Magazines folder.
        assertEquals(mag, at(cy.get("/v1/curator/subscribeMagazine", "target", mag, "ownerid", app.userid), "magazine", "remoteId"));
        assertEquals(mag, at(cy.get("/v1/social/sectionList", "service", Flap.OWN, "folder", "Magazines"), "items", "0", "id"));
        // A contributor cannot destroy the magazine; only ana can, and afterwards ana's magazine
        // list is empty.
        assertFalse(ok(bob.get("/v1/curator/destroyMagazine", "target", mag)));
        assertTrue(ok(app.get("/v1/curator/destroyMagazine", "target", mag)));
        assertTrue(((List<?>) app.get("/v1/curator/magazines", "ownerid", app.userid).get("magazines")).isEmpty());
    }

    @Test
    public void readStateNotificationsAndUploadsAreKept() throws IOException {
        createAna();
        // A form posted with repeated oid values marks several items read in one call.
        byte[] form = "sectionid=topic/science&oid=science-1&oid=science-2".getBytes(StandardCharsets.UTF_8);
        assertTrue(ok(app.post("/v1/social/read", "application/x-www-form-urlencoded;charset=UTF-8", form)));
        List<Map<String, Object>> feed = app.updateFeed("topic/science", Collections.<String>emptyList());
        // Index 2 is the first science item, now read; index 4 is an item that was not in the form
        // and stays unread.
        assertEquals(Boolean.FALSE, feed.get(2).get("unread"));
        assertEquals(Boolean.TRUE, feed.get(2).get("read"));
        assertEquals(Boolean.TRUE, feed.get(4).get("unread"));
        assertTrue(ok(app.get("/v1/social/registerNotification", "registrationId", "reg-1")));
        // Called without a registrationId, unregister is expected to fail.
        assertFalse(ok(app.get("/v1/social/unregisterNotification")));

        // A direct send skips the app query and reads the raw bytes; index 1 of the PNG file
        // signature is 'P'.
        byte[] png = AppClient.send("GET", base + "/v1/images/news1.png", null, null, null);
        assertEquals('P', png[1]);
        Map<String, Object> upload = app.post("/v1/" + Flap.OWN + "/uploadImage", "image/png", png, "type", "Avatar");
        String url = (String) upload.get("result");
        // The uploaded image downloads back with the same byte length.
        assertEquals(png.length, AppClient.send("GET", url, null, null, null).length);
        String reserved = (String) app.post("/v1/social/reserveURL", null, new byte[0]).get("result");
        // A reserved URL answers 404 until an image is posted against it. It then answers 200, and
        // the imageURL answer is keyed by the reserved URL.
        assertEquals(404, status(reserved));
        Map<String, Object> image = app.post("/v1/social/imageURL", "image/png", png, "width", 96, "height", 64, "reserved", reserved);
        assertNotNull(at(image, reserved, "largeURL"));
        assertEquals("the reserved link leads to the image", 200, status(reserved));

        Map<String, Object> shortened = app.get("/v1/social/shortenURL", "url", "http://news.example/riverside-park");
        assertEquals("http://news.example/riverside-park", at(shortened, "meta", "url"));
        // Shortening the same URL twice returns the same short link.
        assertEquals(shortened.get("result"), app.get("/v1/social/shortenURL", "url", "http://news.example/riverside-park").get("result"));

        byte[] events = "[{\"type\":\"applaunch\"},{\"type\":\"section\"}]".getBytes(StandardCharsets.UTF_8);
        assertTrue(ok(app.post("/v1/usage/up", "application/json; charset=UTF-8", events)));
        String monitor = new String(AppClient.send("GET", base + "/usagemonitor?userid=" + app.userid + "&deviceid=device-1", null, null, null), StandardCharsets.UTF_8);
        // The events are posted as a JSON array; the monitor page lists the later event, section,
        // before applaunch.
        assertTrue(monitor.indexOf("section") < monitor.indexOf("applaunch"));
    }

    @Test
    public void staticFilesServicePagesAndIssueTracker() throws IOException {
        String text = new String(AppClient.send("GET", base + "/v1/static/config.json?ver=1&userid=0", null, null, null), StandardCharsets.UTF_8);
        assertTrue(Json.parseMap(text).containsKey("sectionLimit"));
        // A missing static file gives 404 through status, which does not throw the way send does.
        assertEquals(404, status(base + "/v1/static/nothing.json"));
        String article = new String(AppClient.send("GET", base + "/article/night-trains", null, null, null), StandardCharsets.UTF_8);
        assertTrue(article.contains("<h1>Night trains make a comeback</h1>"));

        // a service sign-in page posts back and sends the web view to the app's callback URL
        Map<String, Object> result = signInPage("loginService=twitter&userid=0&udid=device-1&screenName=AnaTweets");
        assertEquals("twitter", at(result, "accounts", "1", "service"));
        // a subscription is not sold here: the account stays free until a test grants a tier
        String userid = (String) result.get("userid");
        assertEquals("none", at(signInPage("loginService=nytimes&subscribe=true&userid=" + userid + "&udid=device-1&screenName=Ana"), "accounts", "2", "tier"));
        // Sets the tier directly, as no purchase step exists here.
        Backend.grantTier(userid, "nytimes", "all");
        // Taking over the userid works here because this client's device, device-1, is the one the
        // sign-in page used; compare the guest answer for device-2 in the first test.
        app.userid = userid;
        assertEquals("all", at(app.get("/v1/" + Flap.OWN + "/userInfo"), "accounts", "2", "tier"));
        // a post to the linked service shows in the user's profile; one to a service not linked is refused
        assertTrue(ok(app.get("/v1/social/compose", "message", "Hi all", "service", "twitter", "target", "twitter")));
        // The post shows in the user's own profile feed at index 2 under the linked service's
        // screen name.
        assertEquals("AnaTweets", app.updateFeed("user/" + app.userid, Collections.<String>emptyList()).get(2).get("authorDisplayName"));
        assertFalse(ok(app.get("/v1/social/compose", "message", "Hi", "service", "facebook", "target", "facebook")));

        byte[] issue = "{\"fields\":{\"project\":{\"key\":\"AND\"},\"summary\":\"Crash on flip\",\"description\":\"steps\",\"issuetype\":{\"name\":\"Bug\"}}}".getBytes(StandardCharsets.UTF_8);
        Map<String, Object> filed = Json.parseMap(new String(AppClient.send("POST", base + "/rest/api/2/issue", "application/json", null, issue), StandardCharsets.UTF_8));
        // Filing an issue gives a key made of the project key and the number 1.
        assertEquals("AND-1", filed.get("key"));
        HttpURLConnection attach = (HttpURLConnection) new URL(base + "/rest/api/2/issue/AND-1/attachments").openConnection();
        attach.setDoOutput(true);
        attach.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        // The attachment upload is a hand-built multipart body with boundary "b" and carries the
        // no-check token header.
        attach.setRequestProperty("X-Atlassian-Token", "no-check");
        attach.getOutputStream().write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"shot.png\"\r\n\r\nPNG\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, attach.getResponseCode());
        Map<String, Object> read = Json.parseMap(new String(AppClient.send("GET", base + "/rest/api/2/issue/AND-1", null, null, null), StandardCharsets.UTF_8));
        // Reading the issue back lists the attached file by name.
        assertEquals("shot.png", at(read, "fields", "attachment", "0", "filename"));
    }

    @Test
    public void userStateIsKeptByRevisionAndSearchStreamsResults() throws IOException {
        assertFalse("a guest has no state", ok(app.get("/v1/" + Flap.OWN + "/getState", "type", "user", "revision", 0)));
        createAna();
        byte[] toc = "{\"data\":{\"sections\":[{\"sectionId\":\"topic/news\"}]}}".getBytes(StandardCharsets.UTF_8);
        Map<String, Object> put = app.post("/v1/" + Flap.OWN + "/putState", "application/json;charset=UTF-8", toc, "type", "user", "revision", 0);
        // A put at revision 0 stores the state and raises the revision to 1.
        assertEquals(1L, put.get("revision"));
        byte[] stale = "{\"data\":{}}".getBytes(StandardCharsets.UTF_8);
        // A second put that still claims revision 0 leaves the revision at 1, and the get below
        // still returns the first data.
        assertEquals(1L, app.post("/v1/" + Flap.OWN + "/putState", "application/json;charset=UTF-8", stale, "type", "user", "revision", 0).get("revision"));
        Map<String, Object> got = app.get("/v1/" + Flap.OWN + "/getState", "type", "user", "revision", 0);
        assertEquals("topic/news", at(got, "state", "userData", "data", "sections", "0", "sectionId"));

        // app.url adds the app query, and send returns the streamed lines as text; "full" gives
        // more than three lines and "partial" exactly three.
        String full = new String(AppClient.send("GET", app.url("/v1/social/sectionSearch", "q", "o", "type", "full"), null, null, null), StandardCharsets.UTF_8);
        String partial = new String(AppClient.send("GET", app.url("/v1/social/sectionSearch", "q", "o", "type", "partial"), null, null, null), StandardCharsets.UTF_8);
        assertTrue(full.split("\n").length > 3);
        assertEquals(3, partial.split("\n").length);
        String tech = new String(AppClient.send("GET", app.url("/v1/social/sectionSearch", "q", "techno", "type", "full"), null, null, null), StandardCharsets.UTF_8);
        // "techno" matches one section, so the trimmed answer parses as a single object.
        assertEquals("topic/tech", Json.parseMap(tech.trim()).get("remoteId"));
        // The query keeps its trailing space, which encodes as "+".
        String developer = new String(AppClient.send("GET", app.url("/v1/social/sectionSearch", "q", "Flipster ", "type", "partial"), null, null, null), StandardCharsets.UTF_8);
        assertEquals(Boolean.TRUE, Json.parseMap(developer.trim()).get("flipster"));
    }

    /** Posts a service's sign-in page; answers the login answer it sends the web view back with. */
    private Map<String, Object> signInPage(String form) throws IOException {
        // Redirects are not followed, so the 302 and its Location can be read.
        HttpURLConnection post = (HttpURLConnection) new URL(base + "/v1/users/services").openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(302, post.getResponseCode());
        String location = post.getHeaderField("Location");
        // Everything after "json=" in Location is decoded and parsed as the login answer.
        return Json.parseMap(Backend.decode(location.substring(location.indexOf("json=") + 5)));
    }

    private static int status(String url) throws IOException {
        // Returns the status without reading the body, and does not throw on 4xx.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }
}
