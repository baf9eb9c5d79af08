/*
 * Drives a follow from start to finish against the test backend. One user is created with a
 * magazine and a post in it, and a second user signs in and opens that magazine from a deep link.
 * The second user then reaches the author's profile through the post's avatar popover and follows
 * from a second popover there. Backend helpers seed and check state, while AppDriver starts
 * activities, picks up the one each screen launches and lets pending work settle between steps.
 * The final check reads the author's notifications feed rather than the screen.
 */
package flipboard.activities;

import static flipboard.activities.SocialTest.*;
import static flipboard.app.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import flipboard.app.AppDriver;
import flipboard.app.R;
import flipboard.app.TestApplication;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.item.TimelineItemView;

/**
 * Job 6: a signed-in user follows the author of a post from the author popover that the post's
 * avatar opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FollowTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    @Test
    public void followsTheAuthorFromThePostsPopover() throws Exception {
        // The nanoTime remainder, 0 to 99999, gives each run a new user name, so users left on the
        // backend by earlier runs are unlikely to clash.
        String authorUid = create("baker" + System.nanoTime() % 100000);
        String magazine = get("/v1/curator/createMagazine", authorUid, "title", "Bakes").getJSONObject("magazine").getString("remoteId");
        assertTrue(get("/v1/social/compose", authorUid, "message", "Rye bread, first try", "target", magazine).getBoolean("success"));
        String reader = "reader" + System.nanoTime() % 100000;
        create(reader);
        Activity home = signIn(reader);

        // the author's magazine, as a link from another app opens it; past its cover, the post's
        // avatar opens its author popover, whose View section opens the author's profile
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("flipboard://showsection/" + magazine)).setPackage(home.getPackageName());
        // Naming the activity that resolves for the link makes the intent explicit, so start
        // launches the same screen the system would pick for that link.
        view.setClassName(home, home.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        SectionActivity bakes = (SectionActivity) AppDriver.follow(AppDriver.start(view));
        AppDriver.settle(2000);
        // Page 0 is the magazine's cover, and one forward flip reaches the page that holds the
        // post.
        ReadingTest.drag(bakes.sectionView, true);
        find(bakes.sectionView.getPageView(1), TimelineItemView.class).findViewById(R.id.image_view).performClick();
        AppDriver.settle(1000);
        assertTrue(tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), bakes.getString(R.string.viewSection)));
        SectionActivity profile = (SectionActivity) AppDriver.follow(bakes);
        assertEquals("user/" + authorUid, profile.section.getSectionId());
        assertTrue(eventually(() -> find(profile.sectionView, TimelineItemView.class) != null));
        assertEquals("Rye bread, first try", find(profile.sectionView, TimelineItemView.class).item.text);

        // the post's avatar opens its author popover, whose section actions offer to follow
        find(profile.getWindow().getDecorView(), TimelineItemView.class).findViewById(R.id.image_view).performClick();
        AppDriver.settle(1000);
        // The loop below tells the icons apart by the title toast a long press shows, not by their
        // position. It skips hidden entries and reads the toast only after a handled long press.
        PopupWindow popover = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the popover's icons show their titles on a long press: the one of the section actions
        for (MenuItem entry : ((FLActionBar) popover.getContentView().findViewById(R.id.action_bar)).getMenuItems()) {
            View icon = entry.getActionView();
            if (icon.isShown() && icon.performLongClick()
                    && findText(ShadowToast.getLatestToast().getView(), profile.getString(R.string.sectionActions)) != null) {
                icon.performClick();
                AppDriver.settle(1000);
                break;
            }
        }
        choose(profile.getString(R.string.app_name));
        choose(profile.getString(R.string.follow_button));
        // The author's notifications feed is polled until the follow has reached the backend.
        assertTrue(eventually(() -> feed(authorUid, "auth/flipboard/notifications").contains("is following you")));
    }
}
