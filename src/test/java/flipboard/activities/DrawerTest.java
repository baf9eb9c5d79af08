package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import flipboard.app.AppDriver;
import flipboard.app.IdRes;
import flipboard.app.R;
import flipboard.app.TestApplication;
import flipboard.gui.TextHost;
import flipboard.service.FlipboardManager;

/**
 * Job 4: from the home screen (or a link) the content drawer shows the content guide, a folder
 * lists its service's sections, a row adds its section, the search field lists what the backend
 * finds, and a signed-in user's area and notifications show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class, qualifiers = "h1000dp")
public class DrawerTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    /** A new user's first run, to the home screen. */
    static Activity home() {
        Activity activity = AppDriver.launch();
        assertTrue(AppDriver.click(activity, activity.getString(R.string.first_run_get_started)));
        assertTrue(AppDriver.click(activity, activity.getString(R.string.first_run_next)));
        // the home screen starts once the first run is done, which takes longer on a busy machine
        for (long end = System.currentTimeMillis() + 60000; shadowOf(activity).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end; ) {
            AppDriver.settle(100);
        }
        Activity home = AppDriver.follow(activity);
        assertEquals(TOCActivity.class, home.getClass());
        return home;
    }

    static List<String> page(ContentDrawerActivity drawer) {
        return AppDriver.visibleTexts(drawer.contentFlipper.getCurrentView());
    }

    @Test
    public void guideShowsItsGroupsAndAFolderItsSections() {
        Activity home = home();
        ContentDrawerActivity drawer = (ContentDrawerActivity) AppDriver.openMenu(home, "Content guide");
        List<String> texts = page(drawer);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Accounts", "My Home", "Notifications", "Featured", "Topics", "News")));

        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "Topics"));
        texts = page(drawer);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("News", "Technology", "Science", "Food")));
        assertFalse(texts.toString(), texts.contains(drawer.getString(R.string.load_items_failed)));
        // the Magazines folder holds none for a new user, and says so in place of its list
        drawer.onBackPressed();
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "Magazines"));
        View magazines = drawer.contentFlipper.getCurrentView();
        assertNotNull(AppDriver.findText(magazines, drawer.getString(R.string.load_items_failed)));
        assertFalse(magazines.findViewById(R.id.drawer_list).isShown());

        // a card of a group opens its section
        drawer.onBackPressed();
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "Featured"));
        drawer.contentFlipper.getCurrentView().findViewById(R.id.card_item_image).performClick();
        Activity section = AppDriver.follow(drawer);
        assertEquals("topic/audio", ((SectionActivity) section).section.getSectionId());

        // the guide came on the first opening; a second one shows it at once
        drawer.finish();
        drawer = (ContentDrawerActivity) AppDriver.openMenu(home, "Content guide");
        assertTrue(page(drawer).toString(), page(drawer).containsAll(Arrays.asList("Accounts", "Topics")));

        // its learn-more button shows the learn-more lightbox
        assertTrue(AppDriver.tap(drawer, drawer.getString(R.string.prompt_learn_more)));
        Fragment lightBox = drawer.getSupportFragmentManager().findFragmentByTag("light_box");
        assertTrue(AppDriver.visibleTexts(lightBox.getView()).toString(),
                AppDriver.visibleTexts(lightBox.getView()).contains(drawer.getString(R.string.lightbox_learnmore_text)));
        drawer.finish();

        // a link to the content guide opens the drawer where its selection path points
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("flipboard://showContentGuide?selectionPath=Topics"))
                .setPackage(home.getPackageName());
        link.setComponent(link.resolveActivity(home.getPackageManager()));
        drawer = (ContentDrawerActivity) AppDriver.follow(AppDriver.start(link));
        texts = page(drawer);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("News", "Technology", "Science", "Food")));
    }

    @Test
    public void searchKeyOpensTheSearchThatListsResults() throws Exception {
        String owner = AccountsTest.createUser("nora", "secret53", "nora-phone");
        AccountsTest.request("curator/createMagazine", owner, "nora-phone", "title", "Harbour lights");
        AccountsTest.request("curator/createMagazine", owner, "nora-phone", "title", "Harbour walls");
        AccountsTest.request("flipboard/updateAccountProfile", owner, "nora-phone", "realName", "Nora Lind");
        Activity home = home();
        home.onSearchRequested();
        ContentDrawerActivity drawer = (ContentDrawerActivity) AppDriver.follow(home);
        EditText field = (EditText) drawer.findViewById(IdRes.searchText);
        assertTrue(field.hasFocus());
        assertTrue(page(drawer).toString(), page(drawer).containsAll(Arrays.asList("Popular searches", "science", "coral")));

        // a suggestion searches for itself
        assertTrue(AppDriver.tap(drawer, "science"));
        assertEquals("science", field.getText().toString());
        // the user's own Science section is the top result; the full search does not list it again
        AppDriver.settle(3000);
        List<String> texts = page(drawer);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("TOP RESULTS", "Science", "Search for sections")));
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "Science"));

        // a section the user does not have comes from the full search
        field.setText("world");
        AppDriver.settle(3000);
        texts = page(drawer);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("SECTIONS", "World")));

        // a query that nothing matches lists no result, only the full search it may ask for
        field.setText("zzqx");
        AppDriver.settle(3000);
        texts = page(drawer);
        assertTrue(texts.toString(), texts.contains("Search for sections"));
        assertFalse(texts.toString(), texts.contains("SECTIONS") || texts.contains("Science"));

        // a renamed user is found, listed and opened under the new name
        field.setText("lind");
        AppDriver.settle(3000);
        assertTrue(page(drawer).toString(), page(drawer).containsAll(Arrays.asList("PEOPLE", "Nora Lind")));
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "Nora Lind"));
        assertEquals("Nora Lind", ((SectionActivity) AppDriver.follow(drawer)).section.getTitle());

        // another user's magazine, listed under MAGAZINES, opens with its cover
        field.setText("harbour");
        AppDriver.settle(3000);
        assertTrue(page(drawer).toString(), page(drawer).contains("MAGAZINES"));
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "Harbour lights"));
        SectionActivity magazine = (SectionActivity) AppDriver.follow(drawer);
        assertFalse(magazine.isFinishing());
        assertEquals("Harbour lights", magazine.section.getTitle());
        assertTrue(AppDriver.visibleTexts(magazine.sectionView).contains("By Nora Lind"));
    }

    @Test
    public void signedInUserAddsASectionAndSeesHisAreaAndNotifications() throws Exception {
        String uid = AccountsTest.createUser("hanna", "secret51", "hanna-phone");
        String follower = AccountsTest.createUser("bea", "secret52", "bea-phone");
        assertTrue(AccountsTest.request("social/follow", follower, "bea-phone", "service", "flipboard", "username", "hanna").getBoolean("success"));
        String post = AccountsTest.request("social/compose", uid, "hanna-phone", "message", "Rye bread, first try").getString("id");
        assertTrue(AccountsTest.request("social/reply", follower, "bea-phone", "oid", post, "text", "Looks great").getBoolean("success"));

        Activity home = AccountsTest.signIn("hanna", "secret51");
        ContentDrawerActivity drawer = (ContentDrawerActivity) AppDriver.openMenu(home, "Content guide");
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "Topics"));
        assertTrue(AppDriver.tap(AppDriver.row(drawer.contentFlipper.getCurrentView(), "Audio"), "Add"));
        Activity section = AppDriver.follow(drawer);
        assertEquals(SectionActivity.class, section.getClass());
        assertTrue(FlipboardManager.instance.getUserSession().getSectionById("topic/audio") != null);
        JSONObject state = AccountsTest.request("flipboard/getState", uid, "hanna-phone", "type", "user");
        assertTrue(state.toString(), state.getJSONObject("state").getJSONObject("userData").toString().contains("topic\\/audio"));

        // the user's own area: his profile over the grid of his sections
        drawer.onBackPressed();
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "My Home"));
        View profile = drawer.contentFlipper.getCurrentView().findViewById(R.id.myflipboard_item);
        assertTrue(profile.isShown());
        assertEquals("hanna", ((TextHost) profile.findViewById(R.id.profile_name)).getText().toString());
        // its row opens his profile, which shows his post
        SectionActivity own = (SectionActivity) AppDriver.open(drawer, "hanna");
        assertEquals("user/" + uid, own.section.getSectionId());
        assertTrue(SocialTest.eventually(() -> AppDriver.visibleTexts(own.sectionView).contains("Rye bread, first try")));

        // the notifications: a follow opens the follower's profile
        drawer.onBackPressed();
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "Notifications"));
        AppDriver.settle(3000);
        assertTrue(page(drawer).toString(), page(drawer).contains("bea is following you"));
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "bea is following you"));
        section = AppDriver.follow(drawer);
        assertEquals(SectionActivity.class, section.getClass());
        assertEquals("user/" + follower, ((SectionActivity) section).section.getSectionId());

        // a comment opens its item's social card in the drawer
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "bea commented: Looks great"));
        Fragment card = drawer.getSupportFragmentManager().findFragmentByTag("social_card");
        assertTrue(card != null && card.isAdded());
        // the card loads its comments from the backend: wait for them, bounded
        for (int i = 0; i < 20 && !page(drawer).containsAll(Arrays.asList("bea", "Looks great")); i++) {
            AppDriver.settle(500);
        }
        assertTrue(page(drawer).toString(), page(drawer).containsAll(Arrays.asList("bea", "Looks great")));
    }

    /** A tablet's drawer, opened from the home screen of a signed-in user with the given magazines. */
    private static ContentDrawerTabletActivity tabletDrawer(String username, String... magazines) throws Exception {
        String uid = AccountsTest.createUser(username, "secret54", username + "-tablet");
        for (String title : magazines) {
            AccountsTest.request("curator/createMagazine", uid, username + "-tablet", "title", title);
        }
        return (ContentDrawerTabletActivity) AppDriver.openMenu(AccountsTest.signIn(username, "secret54"), "Content guide");
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void tabletRowsShowTheServicesAndTheUsersHome() throws Exception {
        ContentDrawerTabletActivity drawer = tabletDrawer("tomas", "Night walks");
        // Accounts lists the services to sign in to; its list can be edited
        assertTrue(AppDriver.clickItem(drawer.categoryListView, "Accounts"));
        assertTrue(page(drawer).toString(), page(drawer).containsAll(Arrays.asList("Twitter", "Facebook", "The New York Times")));
        assertTrue(AppDriver.tap(drawer, drawer.getString(R.string.edit)));
        assertTrue(drawer.editableListView.isEditing());

        // Topics and Magazines list their sections, as the phone's folders do
        assertTrue(AppDriver.clickItem(drawer.categoryListView, "Topics"));
        List<String> texts = AppDriver.visibleTexts(drawer.editableListView);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("News", "Technology", "Sports")));
        assertTrue(AppDriver.clickItem(drawer.categoryListView, "Magazines"));
        assertTrue(AppDriver.visibleTexts(drawer.editableListView).contains("Night walks"));

        // My Home shows the user's profile and magazines; a magazine opens
        assertTrue(AppDriver.clickItem(drawer.categoryListView, "My Home"));
        assertTrue(drawer.findViewById(R.id.account_panel).isShown());
        assertEquals("tomas", ((TextHost) drawer.findViewById(R.id.profile_name)).getText().toString());
        assertTrue(AppDriver.tap(drawer, "Night walks"));
        Activity magazine = AppDriver.follow(drawer);
        assertEquals("Night walks", ((FeedActivity) magazine).section.getTitle());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void seeAllListsTheUsersMagazinesAndBackReturnsToMyHome() throws Exception {
        ContentDrawerTabletActivity drawer = tabletDrawer("vera", "Night walks", "Old maps");
        View myHome = drawer.contentFlipper.getCurrentView();
        assertTrue(drawer.findViewById(R.id.account_panel).isShown());
        assertTrue(AppDriver.tap(drawer, drawer.getString(R.string.see_all)));
        assertTrue(page(drawer).toString(), page(drawer).containsAll(Arrays.asList("Night walks", "Old maps")));
        drawer.onBackPressed();
        assertEquals(myHome, drawer.contentFlipper.getCurrentView());
        assertTrue(drawer.findViewById(R.id.account_panel).isShown());
    }
}
