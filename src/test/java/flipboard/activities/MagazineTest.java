/*
 * Signs in a new user, flips an item of the Technology section and pages through the first-flip
 * light box. On the share screen it checks that an empty title blocks saving and that Share does
 * nothing with no magazine picked, then creates a magazine and flips the item into it with a
 * comment. Results are checked against the backend's magazines, feed and commentary and against
 * the session's magazine list, and a second flip must skip the light box. TestApplication.reset
 * runs after the test.
 */
package flipboard.activities;

import static flipboard.activities.SocialTest.*;
import static flipboard.app.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import flipboard.app.AppDriver;
import flipboard.app.R;
import flipboard.app.TestApplication;
import flipboard.model.FeedItem2;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;

/**
 * Job 6: a signed-in user flips an item of a section with a comment into a magazine made on the
 * flip screen; the first flip passes the first-flip light box, later flips do not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MagazineTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    @Test
    public void flipsWithACommentIntoANewMagazine() throws Exception {
        // nanoTime modulo 100000 gives a suffix from 0 to 99999, e.g. 123456789 gives
        // curator56789, so the user is most likely new and owns no magazines, which the light box
        // needs.
        String name = "curator" + System.nanoTime() % 100000;
        String uid = create(name);
        SectionActivity section = (SectionActivity) open(signIn(name), "Technology");
        View flip = find(section.getWindow().getDecorView(), R.id.flip_button);
        // The flip button's tag carries the item it flips; its id is later looked up in the
        // magazine feed and the commentary.
        FeedItem2 item = (FeedItem2) flip.getTag();
        flip.performClick();
        AppDriver.settle(1000);

        // a user without magazines first gets the first-flip light box, whose pages lead on
        LightBoxFragment box = (LightBoxFragment) section.getSupportFragmentManager().findFragmentByTag("light_box");
        assertNotNull("the first-flip light box", box);
        // Presses next at most ten times, stopping once the box is being removed or has no view,
        // so a box that never closes cannot loop forever.
        for (int i = 0; i < 10 && !box.isRemoving() && box.getView() != null; i++) {
            box.getView().findViewById(R.id.lightbox_next).performClick();
            AppDriver.settle(500);
        }
        ShareActivity share = (ShareActivity) AppDriver.follow(section);
        AppDriver.settle(1000);

        // no title, no magazine; no magazine picked, no flip
        EditText title = (EditText) share.findViewById(R.id.magazine_title);
        // Typing then clearing fires the title's change handling, so the save button's state
        // reflects an empty title.
        title.setText("x");
        title.setText("");
        assertFalse(share.findViewById(R.id.save_button).isEnabled());
        share.findViewById(R.id.cancel_button).performClick();
        AppDriver.settle(1000);
        // With no magazine picked, Share must leave the screen open.
        share.findViewById(R.id.share_button).performClick();
        AppDriver.settle(1000);
        assertFalse(share.isFinishing());

        share.findViewById(R.id.create_magazine_button).performClick();
        AppDriver.settle(1000);
        ((EditText) share.findViewById(R.id.magazine_title)).setText("Phones I like");
        share.findViewById(R.id.save_button).performClick();
        // The magazine is created asynchronously, so the selection is polled rather than read at
        // once.
        assertTrue(eventually(() -> share.selectedMagazine != null));
        ((EditText) share.findViewById(R.id.share_comment)).setText("Worth a read");
        share.findViewById(R.id.share_button).performClick();
        assertTrue(eventually(share::isFinishing));

        JSONArray magazines = get("/v1/curator/magazines", uid, "ownerid", uid).getJSONArray("magazines");
        // Exactly one magazine also shows the blocked empty-title attempt created none.
        assertEquals(magazines.toString(), 1, magazines.length());
        assertEquals("Phones I like", magazines.getJSONObject(0).getString("title"));
        String magazineId = magazines.getJSONObject(0).getString("remoteId");
        assertEquals(magazineId, share.selectedMagazine.remoteId);
        assertTrue(eventually(() -> feed(uid, magazineId).contains("\"id\":\"" + item.id + "\"")));
        // the comment typed on the flip screen went with the flip
        assertEquals("Worth a read", entryOf(get("/v1/social/commentary", uid, "oid", item.id), "comment", uid).getString("text"));
        boolean listed = false;
        for (Magazine m : FlipboardManager.instance.getUserSession().getMagazines()) {
            // The |= keeps the flag true once any session magazine matches.
            listed |= magazineId.equals(m.remoteId);
        }
        assertTrue("the session lists the magazine", listed);

        // the next flip goes to the flip screen at once
        find(section.getWindow().getDecorView(), R.id.flip_button).performClick();
        AppDriver.settle(1000);
        // The user now owns a magazine, so no light box is added.
        assertNull(section.getSupportFragmentManager().findFragmentByTag("light_box"));
        Activity next = AppDriver.follow(section);
        assertEquals(ShareActivity.class, next.getClass());
    }
}
