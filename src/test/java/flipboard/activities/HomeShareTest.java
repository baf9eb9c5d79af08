package flipboard.activities;

import static flipboard.activities.SocialTest.*;
import static flipboard.app.AppDriver.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import flipboard.app.R;
import flipboard.app.TestApplication;

/**
 * Job 5: Share in the home screen's menu shares the item the first tile shows, with its service's
 * choices (a class of its own: the app's helpers keep the manager of the first start in a JVM).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HomeShareTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    @Test
    public void homeShareOffersTheTileItemsShareOptions() throws Exception {
        String name = "sharer" + System.nanoTime() % 100000;
        create(name);
        Activity home = signIn(name);
        assertTrue(menu(home, home.getString(R.string.share)));
        assertTrue(entries().toString(), entries().containsAll(Arrays.asList("Post", "Post with comment")));
    }
}
