package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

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
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Job 6: a signed-in user likes an item of a section and comments on it; the backend's later
 * answers hold both, and the app shows the item as liked.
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
        StringBuilder sb = new StringBuilder(Backend.start()).append(path).append('/').append(userid)
                .append("?userid=").append(userid).append("&udid=social-test&ver=2.0.1&device=aphone-test&lang=en&locale=en_US");
        for (int i = 0; i < params.length; i += 2) {
            sb.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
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

    /** The first shown view with the id whose tag is an item. */
    static View find(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id && v.getTag() instanceof FeedItem2) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void likeAndCommentReachTheBackend() throws Exception {
        String name = "liker" + System.nanoTime() % 100000;
        JSONObject created = get("/v1/flipboard/create", "0", "username", name, "password", "secret1", "email", name + "@example.com");
        assertTrue(created.toString(), created.getBoolean("success"));

        Activity launched = AppDriver.launch();
        FlipboardManager manager = FlipboardManager.instance;
        AtomicReference<Object> result = new AtomicReference<Object>();
        manager.loginWithPassword(name, "secret1", false, (m, r, a) -> result.set(r));
        AppDriver.settle(3000);
        assertEquals("SUCCEEDED", String.valueOf(result.get()));
        String uid = manager.getUserSession().uid;
        assertEquals(String.valueOf(created.get("userid")), uid);

        // the welcome light box of the first section opened was seen before (the reading job's path)
        manager.prefs.edit().putBoolean("isLightBoxShownBefore", true).commit();
        Section section = new Section("topic/tech", "Technology", "flipboard", null, false);
        manager.getUserSession().addSection(section);
        Activity activity = AppDriver.start(section.createIntent(launched, null));
        assertEquals(SectionActivity.class, activity.getClass());
        View like = find(activity.getWindow().getDecorView(), R.id.like_button);
        assertNotNull("a shown like button", like);
        FeedItem2 item = (FeedItem2) like.getTag();
        like.performClick();
        AppDriver.settle(3000);
        assertTrue("the app's item is liked", item.isLiked());
        JSONObject commentary = get("/v1/social/commentary", uid, "oid", item.getSocialId());
        assertTrue(commentary.toString(), entryOf(commentary, "like", uid) != null);

        // the comment button opens the item's social card, which lists the like
        find(activity.getWindow().getDecorView(), R.id.comment_button).performClick();
        AppDriver.settle(1000);
        Activity card = AppDriver.follow(activity);
        assertEquals(SocialCardActivity.class, card.getClass());
        assertTrue(AppDriver.visibleTexts(card.getWindow().getDecorView()).contains(name));

        ((EditText) card.findViewById(R.id.comment_input)).setText("Good news for phones");
        assertTrue(AppDriver.click(card, card.getString(R.string.send_button)));
        assertTrue(AppDriver.visibleTexts(card.getWindow().getDecorView()).contains("Good news for phones"));
        commentary = get("/v1/social/commentary", uid, "oid", item.getSocialId());
        JSONObject comment = entryOf(commentary, "comment", uid);
        assertNotNull(commentary.toString(), comment);
        assertEquals("Good news for phones", comment.getString("text"));
    }
}
