package flipboard.activities;

import static flipboard.activities.SocialTest.*;
import static flipboard.app.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import flipboard.app.R;
import flipboard.app.TestApplication;
import flipboard.gui.toc.TocSectionPage;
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
        // The app's state is reset after every test so that each test starts as a new user.
        TestApplication.reset();
    }

    @Test
    public void homeShareSignsAGuestInThenPostsTheTileItem() throws Exception {
        // a guest is asked to sign in first; the account the sign-in page signs in then posts
        Activity home = DrawerTest.home();
        // A guest has no account to share from, so Share asks for a sign-in first.
        assertTrue(menu(home, home.getString(R.string.share)));
        assertTrue(entries().toString(), entries().contains("Sign in to News reader to share this item."));
        choose(home.getString(R.string.ok_button));
        ServiceLoginActivity login = (ServiceLoginActivity) follow(home);
        ReadingTest.signInOnPage(login, "Sharer");
        // Robolectric does not pass activity results on by itself. The login's result is handed to
        // home here, which lets the share go on.
        shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle(1000);
        assertTrue(entries().toString(), entries().containsAll(Arrays.asList("Post", "Post with comment")));
        choose("Post");
        String uid = FlipboardManager.instance.getUserSession().getAccount("flipboard").getUserId();
        // The post reaches the backend asynchronously; it shows as a status item in the user's own
        // feed.
        assertTrue(eventually(() -> feed(uid, "user/" + uid).contains("\"type\":\"status\"")));
        // back on home, the tile of the app's own service, which the sign-in added, opens the user's profile with the post
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        settle(2000);
        // tile returns null when no tile matches, so a missing tile ends the test with a
        // NullPointerException.
        tile(home.getWindow().getDecorView(), "flipboard").performClick();
        SectionActivity own = (SectionActivity) follow(home);
        assertTrue(eventually(() -> own.section.getItems().stream().anyMatch(item -> "status".equals(item.type))));
        // so does My Home's profile row
        ContentDrawerActivity drawer = (ContentDrawerActivity) openMenu(home, "Content guide");
        assertTrue(clickItem(drawer.contentFlipper.getCurrentView(), "My Home"));
        SectionActivity profile = (SectionActivity) open(drawer, "Sharer");
        assertEquals("user/" + uid, profile.section.getSectionId());
        assertTrue(eventually(() -> profile.section.getItems().stream().anyMatch(item -> "status".equals(item.type))));
    }

    /** Home's tile of the section, or null. */
    static View tile(View view, String sectionId) {
        // The search is depth-first and returns the first tile in child order whose section id
        // matches.
        if (view instanceof TocSectionPage && sectionId.equals(((TocSectionPage) view).getSection().getSectionId())) {
            return view;
        }
        // A view that is not a ViewGroup has no children, so the loop stops at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tile(((ViewGroup) view).getChildAt(i), sectionId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
