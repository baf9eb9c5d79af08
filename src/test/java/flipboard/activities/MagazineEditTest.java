package flipboard.activities;

import static flipboard.activities.SocialTest.*;
import static flipboard.app.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import flipboard.app.AppDriver;
import flipboard.app.R;
import flipboard.app.TestApplication;
import flipboard.service.FlipboardManager;

/**
 * Job 6: the owner of a magazine with a contributor opens it from the content guide, sees the
 * contributor and removes them, adds the item on screen to it, renames it in its edit form, shares
 * it to a linked service and deletes it, each from the magazine's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MagazineEditTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    @Test
    public void ownerManagesAMagazineFromItsMenu() throws Exception {
        String name = "editor" + System.nanoTime() % 100000;
        String uid = create(name);
        link(uid, "twitter", "Tw" + name);
        String magazineId = get("/v1/curator/createMagazine", uid, "title", "Phones I like", "magazineVisibility", "public")
                .getJSONObject("magazine").getString("remoteId");
        assertTrue(get("/v1/social/shareWithComment", uid, "oid", "tech-1", "service", "flipboard", "target", magazineId).getBoolean("success"));
        assertTrue(get("/v1/social/shareWithComment", uid, "oid", "tech-2", "service", "flipboard", "target", magazineId).getBoolean("success"));
        String helper = "helper" + System.nanoTime() % 100000;
        String helperUid = create(helper);
        String token = get("/v1/social/shortenSection", uid, "sectionid", magazineId, "event", "inviteContributor", "email", helper + "@example.com")
                .getJSONObject("meta").getString("inviteToken");
        assertTrue(get("/v1/curator/acceptContributorInvite", helperUid, "target", magazineId, "inviteToken", token).getBoolean("success"));

        Activity home = signIn(name);
        // the magazine's tile in the content guide's My Home opens it
        ContentDrawerActivity drawer = (ContentDrawerActivity) AppDriver.openMenu(home, "Content guide");
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "My Home"));
        assertTrue(AppDriver.tap(drawer.contentFlipper.getCurrentView(), "Phones I like"));
        SectionActivity section = (SectionActivity) AppDriver.follow(drawer);
        AppDriver.settle(2000);
        // over the cover, the owner's name reads light on dark
        TextView owner = (TextView) ReadingTest.onPage(section, R.id.item_source);
        assertEquals(name, owner.getText().toString());
        assertTrue(Integer.toHexString(owner.getCurrentTextColor()), Color.luminance(owner.getCurrentTextColor()) > 0.5f);
        // its date is the last flip's, shown as other dates are
        assertEquals(Arrays.asList(section.getString(R.string.time_just_now)), AppDriver.visibleTexts(ReadingTest.onPage(section, R.id.item_date)));

        // the contributors entry shows once they are loaded
        assertTrue(eventually(() -> menu(section, section.getString(R.string.contributorsHeader))));
        DialogFragment contributors = (DialogFragment) section.getSupportFragmentManager().findFragmentByTag("edit_contributors");
        // the author, and the contributor under the contributors' heading
        ListView list = (ListView) contributors.getView().findViewById(R.id.sectionItemList);
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(AppDriver.visibleTexts(list).containsAll(Arrays.asList(name, helper)));
        // the owner removes the contributor from the magazine and the list
        AppDriver.row(list, helper).findViewById(R.id.removeButton).performClick();
        AppDriver.settle(500);
        choose(section.getString(R.string.remove_button));
        assertTrue(eventually(() -> get("/v1/curator/magazineContributors", uid, "sectionid", magazineId).getJSONArray("contributors").length() == 0));
        assertTrue(eventually(() -> list.getAdapter().getCount() == 3));
        contributors.dismiss();
        AppDriver.settle(500);

        // the menu's Add to magazine adds the item on screen, the older one, as the newest
        ReadingTest.drag(section.sectionView, true);
        ReadingTest.drag(section.sectionView, true);
        assertTrue(AppDriver.visibleTexts(section.sectionView.getPageView(2)).contains("Phones get a week of battery in a lab test"));
        ReadingTest.chooseFromMenu(section, section.getString(R.string.add_item_option));
        assertTrue(eventually(() -> feed(uid, magazineId).indexOf("\"id\":\"tech-1\"") < feed(uid, magazineId).indexOf("\"id\":\"tech-2\"")));

        // cancelling the edit form comes back to the magazine, unchanged
        assertTrue(menu(section, section.getString(R.string.edit_magazine_title)));
        ShareActivity cancelled = (ShareActivity) AppDriver.follow(section);
        cancelled.findViewById(R.id.cancel_button).performClick();
        assertTrue(cancelled.isFinishing());
        shadowOf(section).receiveResult(cancelled.getIntent(), shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        AppDriver.settle(500);
        assertFalse(section.isFinishing());

        assertTrue(menu(section, section.getString(R.string.edit_magazine_title)));
        ShareActivity edit = (ShareActivity) AppDriver.follow(section);
        EditText title = (EditText) edit.findViewById(R.id.magazine_title);
        assertEquals("Phones I like", title.getText().toString());
        title.setText("Phones I love");
        edit.findViewById(R.id.save_button).performClick();
        assertTrue(eventually(edit::isFinishing));
        assertEquals("Phones I love", get("/v1/curator/magazines", uid, "ownerid", uid).getJSONArray("magazines").getJSONObject(0).getString("title"));

        assertTrue(menu(section, section.getString(R.string.share_magazine)));
        ShareActivity share = (ShareActivity) AppDriver.follow(section);
        ((ViewGroup) share.findViewById(R.id.share_services)).getChildAt(0).performClick();
        ((EditText) share.findViewById(R.id.share_comment)).setText("My phones magazine");
        share.findViewById(R.id.share_button).performClick();
        assertTrue(eventually(() -> feed(uid, "user/" + uid).contains("My phones magazine")));

        assertTrue(menu(section, section.getString(R.string.deleteMagazineTitle)));
        choose(section.getString(R.string.deleteButtonLabel));
        assertTrue(eventually(() -> get("/v1/curator/magazines", uid, "ownerid", uid).getJSONArray("magazines").length() == 0));
        // and leaves the app's My Home
        assertTrue(eventually(() -> FlipboardManager.instance.getUserSession().getMagazines().isEmpty()));
        drawer = (ContentDrawerActivity) openMenu(home, "Content guide");
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "My Home"));
        assertFalse(DrawerTest.page(drawer).contains("Phones I love"));
        // and home's tiles
        TOCActivity again = (TOCActivity) AppDriver.launch();
        assertFalse(AppDriver.visibleTexts(again.tocView).contains("Phones I love"));
    }
}
