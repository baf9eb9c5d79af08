package flipboard.activities;

import static flipboard.app.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import flipboard.app.AppDriver;
import flipboard.app.R;
import flipboard.app.TestApplication;
import flipboard.gui.FLImageView;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.FeedItem2;

/**
 * Job 6, as a signed-in user does it from the first run's Sign in and the home screen: the likes
 * of an item show, and the user likes and comments on it (the counts follow) and unlikes it from
 * its detail screen. The helpers here serve the other social tests (one test a class: the app's
 * helpers keep the manager of the first start in a JVM).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SocialTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    /** A plain HTTP GET of the backend, as the user with the given id calls it. */
    static JSONObject get(String path, String userid, String... params) throws Exception {
        return new JSONObject(text(path, userid, params));
    }

    static String text(String path, String userid, String... params) throws Exception {
        StringBuilder sb = new StringBuilder(Backend.start()).append(path).append('/').append(userid)
                .append("?userid=").append(userid).append("&udid=social-test&ver=2.0.1&device=aphone-test&lang=en&locale=en_US");
        for (int i = 0; i < params.length; i += 2) {
            sb.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The items of a section as the backend streams them to the user. */
    static String feed(String uid, String sectionId) throws Exception {
        return text("/v1/users/updateFeed", uid, "sections", sectionId);
    }

    /** A new user at the backend; returns the user id. */
    static String create(String name) throws Exception {
        JSONObject created = get("/v1/flipboard/create", "0", "username", name, "password", "secret1", "email", name + "@example.com");
        assertTrue(created.toString(), created.getBoolean("success"));
        return String.valueOf(created.get("userid"));
    }

    /** Links the user's account at a service, as the service's sign-in page does. */
    static void link(String uid, String service, String screenName) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(Backend.start() + "/v1/users/services").openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(("loginService=" + service + "&userid=" + uid + "&udid=social-test&screenName=" + screenName)
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(302, post.getResponseCode());
    }

    /** Signs the user made by {@link #create} in from the first run; returns the home screen. */
    static Activity signIn(String name) {
        return AccountsTest.signIn(name, "secret1");
    }

    /** A check of what the app shows or the backend holds. */
    interface Check {
        boolean holds() throws Exception;
    }

    /** Whether the check holds within ten seconds of background work. */
    static boolean eventually(Check check) throws Exception {
        for (int i = 0; i < 20 && !check.holds(); i++) {
            AppDriver.settle(500);
        }
        return check.holds();
    }

    /** The commentary entry of the type by the user, or null. */
    static JSONObject entryOf(JSONObject commentary, String type, String uid) throws Exception {
        for (int i = 0; i < commentary.getJSONArray("entries").length(); i++) {
            JSONObject entry = commentary.getJSONArray("entries").getJSONObject(i);
            if (type.equals(entry.getString("type")) && uid.equals(entry.getString("userId"))) {
                return entry;
            }
        }
        return null;
    }

    @Test
    public void likeCountLikeAndComment() throws Exception {
        String name = "liker" + System.nanoTime() % 100000;
        String uid = create(name);
        String other = create("fan" + System.nanoTime() % 100000);
        assertTrue(get("/v1/social/like", other, "oid", "tech-1").getBoolean("success"));
        assertTrue(get("/v1/flipboard/updateAccountProfile", uid, "image", "/v1/images/tech1.png").getBoolean("success"));

        Activity section = open(signIn(name), "Technology");
        assertEquals(SectionActivity.class, section.getClass());
        View like = find(section.getWindow().getDecorView(), R.id.like_button);
        FeedItem2 item = (FeedItem2) like.getTag();
        assertEquals("tech-1", item.id);
        // the like of the other user counts
        assertEquals("1", ((TextView) like.findViewById(R.id.like_count)).getText().toString());
        like.performClick();
        assertTrue("the app's item is liked", item.isLiked());
        assertTrue(eventually(() -> entryOf(get("/v1/social/commentary", uid, "oid", "tech-1"), "like", uid) != null));
        assertTrue(eventually(() -> "2".contentEquals(((TextView) find(section.getWindow().getDecorView(), R.id.like_button)
                .findViewById(R.id.like_count)).getText())));

        // the comment button opens the item's social card, which lists the like
        find(section.getWindow().getDecorView(), R.id.comment_button).performClick();
        Activity card = AppDriver.follow(section);
        assertEquals(SocialCardActivity.class, card.getClass());
        assertTrue(eventually(() -> AppDriver.visibleTexts(card.getWindow().getDecorView()).toString().contains(name)));
        // the comment bar shows the user's picture
        assertTrue(((FLImageView) card.findViewById(R.id.user_avatar)).getUrl().endsWith("/v1/images/tech1.png"));

        ((EditText) card.findViewById(R.id.comment_input)).setText("Good news for phones");
        assertTrue(AppDriver.click(card, card.getString(R.string.send_button)));
        // the comment shows in the card's comment list
        assertTrue(eventually(() -> card.findViewById(R.id.section_item_commentary) != null
                && "Good news for phones".contentEquals(((TextView) card.findViewById(R.id.section_item_commentary)).getText())));
        // dated as made now
        View row = (View) card.findViewById(R.id.section_item_commentary).getParent();
        assertEquals(card.getString(R.string.time_now_short), ((TextView) row.findViewById(R.id.section_item_date)).getText().toString());
        JSONObject comment = entryOf(get("/v1/social/commentary", uid, "oid", "tech-1"), "comment", uid);
        assertEquals("Good news for phones", comment.getString("text"));
        card.finish();
        AppDriver.settle(1000);
        assertEquals("1", ((TextView) find(section.getWindow().getDecorView(), R.id.comment_button).findViewById(R.id.comment_count)).getText().toString());

        // the detail screen's Like shows the item liked, and unlikes it
        Activity detail = open(section, "Phones get a week of battery in a lab test");
        ActionMenuItem detailLike = null;
        for (MenuItem entry : ((FLActionBar) detail.findViewById(R.id.action_bar)).getMenuItems()) {
            detailLike = detail.getString(R.string.like).contentEquals(entry.getTitle()) ? (ActionMenuItem) entry : detailLike;
        }
        Checkable shown = (Checkable) detailLike.getActionView();
        assertTrue(shown.isChecked());
        detailLike.getActionView().performClick();
        assertFalse(shown.isChecked());
        assertTrue(eventually(() -> entryOf(get("/v1/social/commentary", uid, "oid", "tech-1"), "like", uid) == null));
    }

}
