package flipboard.activities;

import static flipboard.activities.SocialTest.*;
import static flipboard.app.AppDriver.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import flipboard.app.R;
import flipboard.app.TestApplication;
import flipboard.service.FlipboardManager;

/**
 * Job 5: Share in the home screen's menu shares the item the first tile shows, with its service's
 * choices, once a guest signed in (a class of its own: the app's helpers keep the manager of the
 * first start in a JVM).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HomeShareTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    @Test
    public void homeShareSignsAGuestInThenPostsTheTileItem() throws Exception {
        // a guest is asked to sign in first; the account the sign-in page signs in then posts
        Activity home = DrawerTest.home();
        assertTrue(menu(home, home.getString(R.string.share)));
        assertTrue(entries().toString(), entries().contains("Sign in to News reader to share this item."));
        choose(home.getString(R.string.ok_button));
        ServiceLoginActivity login = (ServiceLoginActivity) follow(home);
        ReadingTest.signInOnPage(login, "Sharer");
        shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle(1000);
        assertTrue(entries().toString(), entries().containsAll(Arrays.asList("Post", "Post with comment")));
        choose("Post");
        String uid = FlipboardManager.instance.getUserSession().getAccount("flipboard").getUserId();
        assertTrue(eventually(() -> feed(uid, "user/" + uid).contains("\"type\":\"status\"")));
    }
}
