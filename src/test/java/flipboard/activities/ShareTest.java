package flipboard.activities;

import static flipboard.activities.SocialTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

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
 * Job 6: a signed-in user shares an item of a section: the choices of the item's service show, and
 * the first posts the item's link to the user's profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ShareTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    @Test
    public void shareOffersTheServiceChoices() throws Exception {
        String name = "sharer" + System.nanoTime() % 100000;
        String uid = create(name);
        Activity section = open(signIn(name), "Technology");
        find(section.getWindow().getDecorView(), R.id.share_button).performClick();
        AppDriver.settle(1000);
        assertEquals(Arrays.asList("Post", "Post with comment"), entries());
        choose("Post");
        // the post of the item's link is in the user's profile
        assertTrue(eventually(() -> feed(uid, "user/" + uid).contains("\"sourceLink\":\"" + Backend.start() + "/article/battery-week\"")));
    }

}
