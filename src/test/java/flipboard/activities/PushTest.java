package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Backend;
import flipboard.app.AppDriver;
import flipboard.app.TestApplication;
import flipboard.service.FlipboardManager;

/**
 * Job 8, push: a user who signs in has the device's push id registered on the backend, and a push
 * message shows a notification whose tap opens the section it links to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PushTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    /** A field of the backend's state, where a user's push ids are kept (none of its calls reads them). */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // An owner that is a Class means a static field, which is then read with a null instance.
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    @Test
    public void signedInUserGetsPushesThatOpenTheirSection() throws Exception {
        String uid = AccountsTest.createUser("frida", "secret99", "push-test");
        Activity home = AccountsTest.signIn("frida", "secret99");
        assertEquals(uid, FlipboardManager.instance.getUserSession().uid);
        String pushId = com.google.android.gcm.GCMRegistrar.getRegistrationId(home);
        // The path runs from the backend's static running instance through its flap to the users
        // map, which is keyed by uid.
        Map<?, ?> users = (Map<?, ?>) field(field(field(Backend.class, "running"), "flap"), "users");
        // After sign-in, exactly one push id is kept for the user: the one registered on this
        // device.
        assertEquals(Collections.singleton(pushId), field(users.get(uid), "pushIds"));

        // a push message as the push service delivers it
        Context app = RuntimeEnvironment.getApplication();
        // The package limits the broadcast to this app's receivers. The text and link extras are
        // what the notification and its tap use.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("text", "New stories in Science").putExtra("link", "flipboard://showsection/topic/science"));
        // Receiving the broadcast and building the notification happen asynchronously.
        AppDriver.settle(3000);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New stories in Science", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification's pending intent is started from its saved intent, as a tap would start
        // it.
        Activity opened = AppDriver.follow(AppDriver.start(shadowOf(shown.get(0).contentIntent).getSavedIntent()));
        assertEquals(SectionActivity.class, opened.getClass());
        // The sid is the link's path after the showsection host.
        assertEquals("topic/science", opened.getIntent().getStringExtra("sid"));
        assertTrue(AppDriver.visibleTexts(opened.getWindow().getDecorView()).contains("Science"));
    }
}
