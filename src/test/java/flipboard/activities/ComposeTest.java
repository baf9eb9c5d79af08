package flipboard.activities;

import static flipboard.activities.SocialTest.*;
import static flipboard.app.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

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

/**
 * Job 6: a signed-in user with a linked service shares an item's link from the item's share
 * choices, posts a comment on it from the composer with the app's own account, quotes a story of
 * the linked service (the composer starts on that account), and posts to the linked service from
 * the composer; the backend keeps each in the user's profile, and an empty post
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ComposeTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    @Test
    public void postsToALinkedService() throws Exception {
        // The clock gives the name a suffix, from -99999 to 99999, since nanoTime may be negative,
        // so repeated runs do not share a user.
        String name = "poster" + System.nanoTime() % 100000;
        String uid = create(name);
        link(uid, "twitter", "Tw" + name);
        Activity home = signIn(name);
        Activity section = open(home, "Technology");

        // the share of an item offers its service's choices: the first posts the item's link
        find(section.getWindow().getDecorView(), R.id.share_button).performClick();
        AppDriver.settle(1000);
        // A Twitter-linked user's item share offers exactly these two choices, in this order.
        assertEquals(Arrays.asList("Post", "Post with comment"), entries());
        choose("Post");
        // The post is saved asynchronously, so the feed is polled until it holds the item's
        // backend link.
        assertTrue(eventually(() -> feed(uid, "user/" + uid).contains("\"sourceLink\":\"" + Backend.start() + "/article/battery-week\"")));

        // with the item's link: the share's second choice opens the composer on the item
        find(section.getWindow().getDecorView(), R.id.share_button).performClick();
        AppDriver.settle(1000);
        choose("Post with comment");
        Activity compose = AppDriver.follow(section);
        // the app's own account comes first, posting to the user's profile
        assertTrue(AppDriver.visibleTexts(compose.getWindow().getDecorView()).contains(name));
        // With the app's own account selected, the target shown is "News reader".
        assertEquals("News reader", ((TextView) compose.findViewById(R.id.share_targets)).getText().toString());
        assertTrue(compose.findViewById(R.id.send_button).isEnabled());
        EditText text = (EditText) compose.findViewById(R.id.share_text);
        assertTrue(text.getText().toString(), text.getText().toString().endsWith("/article/battery-week"));
        text.setText("Read this one");
        assertTrue(AppDriver.click(compose, compose.getString(R.string.share_send)));
        assertTrue(eventually(compose::isFinishing));
        String profile = feed(uid, "user/" + uid);
        assertTrue(profile, profile.contains("\"id\":\"tech-1\""));
        // The comment is stored as commentary on item tech-1 under the user's uid.
        JSONObject commentary = get("/v1/social/commentary", uid, "oid", "tech-1");
        assertEquals("Read this one", entryOf(commentary, "comment", uid).getString("text"));

        // on a story of the linked service the composer starts on that account, not the saved one
        ContentDrawerActivity drawer = (ContentDrawerActivity) openMenu(home, "Content guide");
        assertTrue(clickItem(drawer.contentFlipper.getCurrentView(), "Accounts"));
        assertTrue(clickItem(drawer.contentFlipper.getCurrentView(), "Twitter"));
        assertTrue(eventually(() -> DrawerTest.page(drawer).contains("Top stories")));
        assertTrue(clickItem(drawer.contentFlipper.getCurrentView(), "Top stories"));
        Activity tweets = follow(drawer);
        AppDriver.settle(2000);
        find(tweets.getWindow().getDecorView(), R.id.share_button).performClick();
        AppDriver.settle(1000);
        // On a Twitter story the share offers "Quote", which opens the composer on the Twitter
        // account.
        choose("Quote");
        compose = AppDriver.follow(tweets);
        assertTrue(AppDriver.visibleTexts(compose.getWindow().getDecorView()).containsAll(Arrays.asList("Tw" + name, "Twitter")));
        ((EditText) compose.findViewById(R.id.share_text)).setText("Boats again");
        assertTrue(AppDriver.click(compose, compose.getString(R.string.share_send)));
        // The feed is polled until the Twitter post lands; after that a single read must also hold
        // its text.
        assertTrue(eventually(() -> feed(uid, "user/" + uid).contains("\"service\":\"twitter\"")));
        assertTrue(feed(uid, "user/" + uid).contains("Boats again"));

        // a plain post from the section's Compose, with the linked account
        assertTrue(menu(section, section.getString(R.string.toc_compose)));
        compose = AppDriver.follow(section);
        assertEquals(ComposeActivity.class, compose.getClass());
        // the user picks the linked account; it shows with the service it posts to
        compose.findViewById(R.id.share_account).performClick();
        AppDriver.settle(500);
        // The account chooser is a popup; the linked account's row picks it.
        assertTrue(clickItem(shadowOf(compose.getApplication()).getLatestPopupWindow().getContentView(), "Tw" + name));
        assertTrue(AppDriver.visibleTexts(compose.getWindow().getDecorView()).containsAll(Arrays.asList("Tw" + name, "Twitter")));
        ((EditText) compose.findViewById(R.id.share_text)).setText("Good morning from the train");
        assertTrue(AppDriver.click(compose, compose.getString(R.string.share_send)));
        assertTrue(eventually(compose::isFinishing));
        profile = feed(uid, "user/" + uid);
        assertTrue(profile, profile.contains("Good morning from the train") && profile.contains("\"service\":\"twitter\""));

        // an empty post is refused and the composer stays
        assertTrue(menu(section, section.getString(R.string.toc_compose)));
        compose = AppDriver.follow(section);
        assertTrue(AppDriver.click(compose, compose.getString(R.string.share_send)));
        // compose is reassigned, so the lambda below cannot capture it; this final copy is what it
        // reads.
        Activity empty = compose;
        // The refusal shows a dialog whose title appears among the shown entries, and the composer
        // stays open.
        assertTrue(eventually(() -> entries().contains(empty.getString(R.string.share_failed_title))));
        assertFalse(compose.isFinishing());
    }

}
