package flipboard.activities;

import static flipboard.activities.SocialTest.*;
import static flipboard.app.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import java.util.Arrays;
import java.util.HashSet;

import org.robolectric.shadows.ShadowDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import flipboard.app.AppDriver;
import flipboard.app.R;
import flipboard.app.TestApplication;
import flipboard.gui.item.ImageDetailView;

/**
 * Job 6: the item menu, from a long press on a section's item and from the detail screen's bar:
 * read later, open link, flag and mark unread; opening the item marks it read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ItemMenuTest {

    @After
    public void tearDown() {
        // The app's state is reset after every test so that each test starts as a new user.
        TestApplication.reset();
    }

    @Test
    public void itemMenusOfTheDetailAndTheLongPress() throws Exception {
        String name = "reader" + System.nanoTime() % 100000;
        String uid = create(name);
        Activity home = signIn(name);
        Activity section = open(home, "Technology");

        // a long press on an item offers its menu
        View item = find(section.getWindow().getDecorView(), R.id.share_button);
        // The search starts from a share button and climbs its parents until it reaches the item
        // view that holds it.
        while (!(item instanceof flipboard.gui.item.TimelineItemView)) {
            item = (View) item.getParent();
        }
        item.performLongClick();
        AppDriver.settle(1000);
        assertTrue(entries().toString(), entries().containsAll(Arrays.asList(section.getString(R.string.share_option),
                section.getString(R.string.share_confirm_option), section.getString(R.string.read_later_option),
                section.getString(R.string.open_link_option), section.getString(R.string.flag_option))));
        // each entry reads differently
        assertEquals(entries().toString(), new HashSet<>(entries()).size(), entries().size());
        // The menu is dismissed so that the next dialog becomes the latest one that choose acts
        // on.
        ShadowDialog.getLatestDialog().dismiss();

        // opening the item marks it read
        Activity detail = open(section, "Phones get a week of battery in a lab test");
        assertEquals(DetailActivity.class, detail.getClass());
        // The read mark reaches the backend asynchronously, so readAt is polled.
        assertTrue(eventually(() -> readAt(uid)));

        // read later asks for a read-later service first; once signed in to one, the item is saved
        assertTrue(menu(detail, detail.getString(R.string.read_later)));
        choose(detail.getString(R.string.readLaterLoginButton));
        Activity services = follow(detail);
        assertTrue(clickItem(services.getWindow().getDecorView(), "Read Later"));
        ServiceLoginActivity login = (ServiceLoginActivity) follow(services);
        ReadingTest.signInOnPage(login, "Rl" + name);
        // Results are handed down two levels by hand: from the login to the services list, then
        // from the services list to the item, with no result data.
        shadowOf(services).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(detail).receiveResult(services.getIntent(), shadowOf(services).getResultCode(), null);
        assertTrue(eventually(() -> feed(uid, "saved/" + uid).contains("\"id\":\"tech-1\"")));
        // the sign-in also opened the service's section over the item
        assertEquals(SectionActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // a browser on the device takes the link
        String link = Backend.start() + "/article/battery-week";
        // Without an activity registered for ACTION_VIEW on the link, Open link would have nowhere
        // to go. This fake browser gives the intent a target.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        assertTrue(menu(detail, detail.getString(R.string.open_link)));
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());

        assertTrue(menu(detail, detail.getString(R.string.mark_unread)));
        // Mark unread must clear the read flag that opening the item set.
        assertTrue(eventually(() -> !readAt(uid)));

        // the article's picture opens full size in the picture view
        Activity picture = openMenu(detail, detail.getString(R.string.view_image));
        assertEquals(Backend.start() + "/v1/images/tech1.png", picture.getIntent().getStringExtra("detail_image_url"));
        assertTrue(find(picture.getWindow().getDecorView(), ImageDetailView.class) != null);

        // a flagged item is hidden and its screen closes
        assertTrue(menu(detail, detail.getString(R.string.flag_item)));
        choose(detail.getString(R.string.flag_dialog_confirm));
        // A count of exactly 1 shows the flag was recorded once, not repeated.
        assertTrue(eventually(() -> get("/v1/social/commentary", uid, "oid", "tech-1").getJSONArray("socialInfos").getJSONObject(0).getInt("flagCount") == 1));
        assertTrue(detail.isFinishing());

        // home's tile of the read-later service, which its sign-in added, opens with the saved item
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        settle(2000);
        // The read-later tile exists only because of the sign-in above.
        HomeShareTest.tile(home.getWindow().getDecorView(), "readlater").performClick();
        SectionActivity saved = (SectionActivity) follow(home);
        assertTrue(eventually(() -> visibleTexts(saved.sectionView).contains("Phones get a week of battery in a lab test")));
    }


    /** Whether the backend holds tech-1 as read by the user. */
    private static boolean readAt(String uid) throws Exception {
        String feed = feed(uid, "topic/tech");
        // The feed must contain tech-1. Otherwise at is -1 and substring throws.
        int at = feed.indexOf("\"id\":\"tech-1\"");
        // When tech-1 is on the last line there is no newline after it, so the check runs to the
        // end of the feed.
        int end = feed.indexOf('\n', at);
        return feed.substring(at, end < 0 ? feed.length() : end).contains("\"read\":true");
    }
}
