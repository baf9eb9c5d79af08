package flipboard.activities;

import static flipboard.activities.SocialTest.*;
import static flipboard.app.AppDriver.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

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
 * Job 6: a signed-in user shares a section to a linked service from its menu; the post of the
 * section's link is in the user's profile. The same menu adds the link to a magazine the user picks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ShareTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    @Test
    public void sectionIsSharedToALinkedService() throws Exception {
        // The suffix runs 0 to 99999, so repeated runs against one backend make new user names.
        String name = "sharer" + System.nanoTime() % 100000;
        String uid = create(name);
        // The linked service is what makes Share offer its "Retweet" action.
        link(uid, "twitter", "Tw" + name);
        // The magazine exists before sign-in, so "Links" is among the magazines offered below.
        String magazineId = get("/v1/curator/createMagazine", uid, "title", "Links", "magazineVisibility", "public")
                .getJSONObject("magazine").getString("remoteId");
        Activity section = open(signIn(name), "Technology");
        // the section's Share offers the linked service's share action, whose composer posts the
        // section's link to the user's profile
        assertTrue(menu(section, section.getString(R.string.share)));
        assertTrue(eventually(() -> entries().contains("Retweet")));
        choose("Retweet");
        Activity compose = AppDriver.follow(section);
        String text = ((EditText) compose.findViewById(R.id.share_text)).getText().toString();
        // The section's link is the last word of the composed text.
        String link = text.substring(text.lastIndexOf(' ') + 1);
        assertTrue(text, link.startsWith(Backend.start() + "/section/"));
        assertTrue(AppDriver.click(compose, compose.getString(R.string.share_send)));
        // The composer closes itself once the post is sent.
        assertTrue(eventually(compose::isFinishing));
        assertTrue(feed(uid, "user/" + uid).contains("\"sourceLink\":\"" + link + "\""));

        assertTrue(menu(section, section.getString(R.string.share)));
        assertTrue(eventually(() -> entries().contains(section.getString(R.string.add_item_option))));
        choose(section.getString(R.string.add_item_option));
        choose("Links");
        // The add runs in the background, so the feed is polled until the link shows.
        assertTrue(eventually(() -> feed(uid, magazineId).contains("\"sourceLink\":\"" + link + "\"")));
    }

}
