package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import flipboard.app.AppDriver;
import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.R;
import flipboard.app.TestApplication;
import flipboard.service.FlipboardManager;
import flipboard.service.SectionStore;

/**
 * Job 3: a new user creates an account on the create-account screen, and an existing user signs in
 * from the first run; either way the app's session becomes the backend's user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AccountsTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    /** Calls an account endpoint of the backend over plain HTTP, as a device of its own. */
    private static JSONObject call(String name, String... params) throws Exception {
        return request("flipboard/" + name, "0", "accounts-test", params);
    }

    /** Calls an endpoint of the backend over plain HTTP as the given user on the given device. */
    static JSONObject request(String path, String userid, String udid, String... params) throws Exception {
        StringBuilder url = new StringBuilder(Backend.start()).append("/v1/").append(path).append('/').append(userid)
                .append("?userid=").append(userid).append("&udid=").append(udid).append("&ver=2.0.1&device=aphone-test&lang=en&locale=en_US");
        for (int i = 0; i < params.length; i += 2) {
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /** A user of the backend, created on a device of its own; returns the user id. */
    static String createUser(String username, String password, String udid) throws Exception {
        JSONObject created = request("flipboard/create", "0", udid, "username", username, "password", password,
                "email", username + "@example.com");
        assertTrue(created.toString(), created.getBoolean("success"));
        return String.valueOf(created.get("userid"));
    }

    /** The home screen of the user, signed in from the first run. */
    static Activity signIn(String username, String password) {
        Activity firstRun = AppDriver.launch();
        assertTrue(AppDriver.click(firstRun, firstRun.getString(R.string.first_run_sign_in)));
        LoginActivity login = (LoginActivity) AppDriver.start(shadowOf(firstRun).getNextStartedActivity());
        type(login, IdRes.username_field, username);
        type(login, IdRes.password_field, password);
        login.loginButton.performClick();
        AppDriver.settle(5000);
        Activity home = AppDriver.follow(login);
        assertEquals(TOCActivity.class, home.getClass());
        return home;
    }

    private static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
        AppDriver.settle(1000);
    }

    @Test
    public void newUserCreatesAnAccount() throws Exception {
        Activity firstRun = AppDriver.launch();
        assertTrue(FlipboardManager.instance.getUserSession().isGuest());
        // as the content drawer's "create account" starts it
        Intent intent = new Intent(firstRun, CreateAccountActivity.class);
        CreateAccountActivity activity = (CreateAccountActivity) AppDriver.start(intent);

        type(activity, IdRes.name_field, "carla");
        // leaving the name field asks the backend whether the name is free
        ImageView nameStatus = (ImageView) activity.findViewById(IdRes.name_container)
                .findViewById(IdRes.field_status_icon);
        assertEquals(View.VISIBLE, nameStatus.getVisibility());
        assertEquals(DrawableIds.field_valid, shadowOf(nameStatus.getDrawable()).getCreatedFromResId());
        type(activity, IdRes.email_field, "carla@example.com");
        type(activity, IdRes.password_field, "secret42");
        type(activity, IdRes.confirm_field, "secret42");
        assertTrue(activity.submitButton.isEnabled());
        activity.submitButton.performClick();
        AppDriver.settle(5000);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SectionStore session = FlipboardManager.instance.getUserSession();
        assertFalse(session.isGuest());
        JSONObject login = call("login", "username", "carla", "password", "secret42");
        assertTrue(login.toString(), login.getBoolean("success"));
        assertEquals(String.valueOf(login.get("userid")), session.uid);
    }

    @Test
    public void userSignsInFromTheFirstRun() throws Exception {
        JSONObject created = call("create", "username", "dora", "password", "secret77", "email", "dora@example.com");
        assertTrue(created.toString(), created.getBoolean("success"));

        Activity firstRun = AppDriver.launch();
        assertTrue(AppDriver.click(firstRun, firstRun.getString(R.string.first_run_sign_in)));
        Intent next = shadowOf(firstRun).getNextStartedActivity();
        assertNotNull(next);
        LoginActivity login = (LoginActivity) AppDriver.start(next);

        type(login, IdRes.username_field, "dora");
        type(login, IdRes.password_field, "secret77");
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();
        AppDriver.settle(5000);

        assertEquals(57, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        assertEquals(String.valueOf(created.get("userid")), FlipboardManager.instance.getUserSession().uid);
    }

    @Test
    public void wrongPasswordKeepsTheGuest() throws Exception {
        assertTrue(call("create", "username", "emil", "password", "secret88", "email", "emil@example.com").getBoolean("success"));

        Activity firstRun = AppDriver.launch();
        assertTrue(AppDriver.click(firstRun, firstRun.getString(R.string.first_run_sign_in)));
        LoginActivity login = (LoginActivity) AppDriver.start(shadowOf(firstRun).getNextStartedActivity());

        type(login, IdRes.username_field, "emil");
        type(login, IdRes.password_field, "not-it");
        login.loginButton.performClick();
        AppDriver.settle(5000);

        assertFalse(login.isFinishing());
        assertTrue(FlipboardManager.instance.getUserSession().isGuest());
        TextView toast = (TextView) ShadowToast.getLatestToast()
                .getView().findViewById(IdRes.toast_text);
        assertEquals("The password is not right", toast.getText().toString());
    }
}
