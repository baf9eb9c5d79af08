package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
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
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

/**
 * Job 6: a signed-in user makes a magazine on the flip screen and flips an item of a section into
 * it; the backend then lists the magazine and holds the item in its feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MagazineTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    static String text(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String uid;
    private FeedItem2 item;

    /** Signs a new user in, opens a section and, for its first item, the flip screen. */
    private ShareActivity openFlipScreen() throws Exception {
        String name = "curator" + System.nanoTime() % 100000;
        JSONObject created = SocialTest.get("/v1/flipboard/create", "0", "username", name, "password", "secret1", "email", name + "@example.com");
        assertTrue(created.toString(), created.getBoolean("success"));

        Activity launched = AppDriver.launch();
        FlipboardManager manager = FlipboardManager.instance;
        AtomicReference<Object> result = new AtomicReference<Object>();
        manager.loginWithPassword(name, "secret1", false, (m, r, a) -> result.set(r));
        AppDriver.settle(3000);
        assertEquals("SUCCEEDED", String.valueOf(result.get()));
        uid = manager.getUserSession().uid;

        manager.prefs.edit().putBoolean("isLightBoxShownBefore", true).commit();
        Section section = new Section("topic/tech", "Technology", "flipboard", null, false);
        manager.getUserSession().addSection(section);
        FlipboardActivity sectionActivity = (FlipboardActivity) AppDriver.start(section.createIntent(launched, null));
        View like = SocialTest.find(sectionActivity.getWindow().getDecorView(), R.id.like_button);
        assertNotNull("a shown item", like);
        item = (FeedItem2) like.getTag();

        // the flip screen, opened with the intent the app builds for the item
        // (a user without magazines first gets the first-flip light box, whose pages lead on to it)
        SocialHelper.openFirstFlipOrShare(sectionActivity, section, item);
        AppDriver.settle(1000);
        LightBoxFragment box = (LightBoxFragment) sectionActivity.getSupportFragmentManager().findFragmentByTag("light_box");
        assertNotNull("the first-flip light box", box);
        for (int i = 0; i < 10 && !box.isRemoving() && box.getView() != null; i++) {
            box.getView().findViewById(R.id.lightbox_next).performClick();
            AppDriver.settle(500);
        }
        Activity share = AppDriver.follow(sectionActivity);
        assertEquals(ShareActivity.class, share.getClass());

        return (ShareActivity) share;
    }

    @Test
    public void createMagazineAndFlipItemIntoIt() throws Exception {
        ShareActivity share = openFlipScreen();
        FlipboardManager manager = FlipboardManager.instance;
        // it opens on the form for a new magazine
        AppDriver.settle(1000);
        ((EditText) share.findViewById(R.id.magazine_title)).setText("Phones I like");
        share.findViewById(R.id.save_button).performClick();
        AppDriver.settle(3000);
        Magazine picked = share.selectedMagazine;
        assertNotNull("the new magazine is picked", picked);
        assertEquals("Phones I like", picked.title);

        share.findViewById(R.id.share_button).performClick();
        AppDriver.settle(3000);
        assertTrue(share.isFinishing());

        JSONArray magazines = SocialTest.get("/v1/curator/magazines", uid, "ownerid", uid).getJSONArray("magazines");
        assertEquals(magazines.toString(), 1, magazines.length());
        assertEquals("Phones I like", magazines.getJSONObject(0).getString("title"));
        String magazineId = magazines.getJSONObject(0).getString("remoteId");
        assertEquals(magazineId, picked.remoteId);

        // the magazine's feed, a stream of JSON objects, holds the flipped item
        String feed = text(Backend.start() + "/v1/users/updateFeed/" + uid + "?userid=" + uid
                + "&udid=magazine-test&ver=2.0.1&device=aphone-test&lang=en&locale=en_US&sections=" + URLEncoder.encode(magazineId, StandardCharsets.UTF_8));
        assertTrue(feed, feed.contains("\"id\":\"" + item.id + "\""));

        boolean listed = false;
        for (Magazine m : manager.getUserSession().getMagazines()) {
            listed |= magazineId.equals(m.remoteId);
        }
        assertTrue("the session lists the magazine", listed);
    }

    @Test
    public void noTitleNoMagazineNoFlip() throws Exception {
        ShareActivity share = openFlipScreen();
        AppDriver.settle(1000);
        EditText title = (EditText) share.findViewById(R.id.magazine_title);
        title.setText("x");
        title.setText("");
        assertFalse("no magazine without a title", share.findViewById(R.id.save_button).isEnabled());

        // with no magazine picked, the share button flips nothing and the screen stays
        share.findViewById(R.id.cancel_button).performClick();
        AppDriver.settle(1000);
        share.findViewById(R.id.share_button).performClick();
        AppDriver.settle(1000);
        assertFalse(share.isFinishing());
        assertEquals(0, SocialTest.get("/v1/curator/magazines", uid, "ownerid", uid).getJSONArray("magazines").length());
    }
}
