/*
 * Robolectric test of text shared into the app from outside. It creates a user, links a twitter
 * account and signs in. It then sends an ACTION_SEND text intent to the app's own package and
 * checks that the composer opens with that text. It shortens the link, sends the post, and finds
 * the shortened text in the user's profile feed.
 */
package flipboard.activities;

import static flipboard.activities.SocialTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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
 * Job 6: another app sends text to the app; the composer opens with it, shortens its link and sends
 * it to the user's linked service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ComposeFromAnotherAppTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    @Test
    public void composesTextSharedByAnotherApp() throws Exception {
        // The nanoTime remainder gives a suffix from 0 to 99999, e.g. "sender4217", so repeated
        // runs rarely reuse a name.
        String name = "sender" + System.nanoTime() % 100000;
        String uid = create(name);
        link(uid, "twitter", "Tw" + name);
        Activity home = signIn(name);

        // another app sends text; the platform picks the activity that takes it
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(home.getPackageName())
                .putExtra(Intent.EXTRA_TEXT, "Look at http://news.example/riverside-park today");
        // The resolved activity's class name makes the intent explicit, so AppDriver.start opens
        // the same activity the platform chose.
        send.setClassName(home, home.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        Activity compose = AppDriver.start(send);
        EditText text = (EditText) compose.findViewById(R.id.share_text);
        assertEquals("Look at http://news.example/riverside-park today", text.getText().toString());

        assertTrue(AppDriver.click(compose, compose.getString(R.string.share_shorten)));
        String shortened = text.getText().toString();
        // Only the link changes to a backend "/s/" address; the words around it stay, and the
        // message shows the actual text if the check fails.
        assertTrue(shortened, shortened.startsWith("Look at " + Backend.start() + "/s/") && shortened.endsWith(" today"));
        assertTrue(AppDriver.click(compose, compose.getString(R.string.share_send)));
        // Sending completes asynchronously, so the test polls until the composer is finishing.
        assertTrue(eventually(compose::isFinishing));
        assertTrue(feed(uid, "user/" + uid).contains(shortened));
    }

}
