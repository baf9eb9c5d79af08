/*
 * Robolectric tests that drive the app's account screens while checking the result against a
 * running backend reached over plain HTTP. The request helper builds each backend URL from a path,
 * a user id, a device id and name/value pairs; call, createUser and the test bodies use it to seed
 * users, profiles and magazines before the UI is driven, and again afterwards to confirm what the
 * backend stored. signIn and type drive the first run and form fields through AppDriver, and
 * DrawerTest reuses createUser, request and signIn. Each test then checks the shared
 * FlipboardManager.instance session, and tearDown resets the test application after every test.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;
import flipboard.app.AppDriver;
import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.R;
import flipboard.app.TestApplication;
import flipboard.gui.TextHost;
import flipboard.service.FlipboardManager;
import flipboard.service.SectionStore;

/**
 * Job 3: a new user creates an account from the drawer's account page, and an existing user signs
 * in from the first run; either way the app's session becomes the backend's user. The drawer's
 * account menu updates the profile and signs out; a service linked on its sign-in page opens its
 * section, a linked service's page opens its sections and unsubscribes from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AccountsTest {

    /**
     * Runs after every test; the tests read the one FlipboardManager.instance session, and
     * newUserCreatesAnAccountFromTheDrawer asserts it starts as a guest, so each test relies on
     * this reset.
     */
    @After
    public void tearDown() {
        TestApplication.reset();
    }

    /** Calls an account endpoint of the backend over plain HTTP, as a device of its own. */
    private static JSONObject call(String name, String... params) throws Exception {
        // User id "0" and device "accounts-test" make these calls from a separate device that has
        // no signed-in user, apart from the app under test; the path is prefixed with
        // "flipboard/".
        return request("flipboard/" + name, "0", "accounts-test", params);
    }

    /** Calls an endpoint of the backend over plain HTTP as the given user on the given device. */
    static JSONObject request(String path, String userid, String udid, String... params) throws Exception {
        // The user id goes both into the path and into the query; for example
        // request("flipboard/userInfo", "42", "ivo-phone") asks for
        // /v1/flipboard/userInfo/42?userid=42&udid=ivo-phone&ver=2.0.1&device=aphone-test&lang=en&locale=en_US
        // on the base that Backend.start() returns.
        StringBuilder url = new StringBuilder(Backend.start()).append("/v1/").append(path).append('/').append(userid)
                .append("?userid=").append(userid).append("&udid=").append(udid).append("&ver=2.0.1&device=aphone-test&lang=en&locale=en_US");
        // params are read as name/value pairs, two at a time; an odd count throws
        // ArrayIndexOutOfBoundsException on params[i + 1], and zero pairs add nothing.
        for (int i = 0; i < params.length; i += 2) {
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // The request is a GET; getInputStream throws on an error status, so a failing endpoint
        // fails the test instead of returning a JSON body.
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // The whole body is read before decoding as UTF-8; a body that is not a JSON object
            // makes the JSONObject constructor throw.
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /** A user of the backend, created on a device of its own; returns the user id. */
    static String createUser(String username, String password, String udid) throws Exception {
        JSONObject created = request("flipboard/create", "0", udid, "username", username, "password", password,
                "email", username + "@example.com");
        // The full response is the failure message, so a refused creation shows the backend's
        // answer.
        assertTrue(created.toString(), created.getBoolean("success"));
        // String.valueOf turns the userid into a string whether the JSON holds it as a number or a
        // string, which matches how the tests compare it with session.uid.
        return String.valueOf(created.get("userid"));
    }

    /** The home screen of the user, signed in from the first run. */
    static Activity signIn(String username, String password) {
        Activity firstRun = AppDriver.launch();
        // The sign-in button only starts LoginActivity as an intent; the shadow captures that
        // intent and AppDriver.start creates the activity from it.
        assertTrue(AppDriver.click(firstRun, firstRun.getString(R.string.first_run_sign_in)));
        LoginActivity login = (LoginActivity) AppDriver.start(shadowOf(firstRun).getNextStartedActivity());
        type(login, IdRes.username_field, username);
        type(login, IdRes.password_field, password);
        login.loginButton.performClick();
        // The login is answered by the backend, so time is allowed before following the activity
        // that LoginActivity started.
        AppDriver.settle(5000);
        Activity home = AppDriver.follow(login);
        assertEquals(TOCActivity.class, home.getClass());
        return home;
    }

    /**
     * Focus is taken and then dropped around setText so that checks tied to leaving a field run;
     * the name-availability icon asserted in newUserCreatesAnAccountFromTheDrawer appears this
     * way, and the settle gives the backend time to answer.
     */
    static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
        AppDriver.settle(1000);
    }

    @Test
    public void newUserCreatesAnAccountFromTheDrawer() throws Exception {
        Activity home = DrawerTest.home();
        // The drawer offers account creation only as the guest's page, so the test first confirms
        // the session is a guest.
        assertTrue(FlipboardManager.instance.getUserSession().isGuest());
        // the home screen's account item opens the drawer's account page, which offers a guest
        // to create an account
        ContentDrawerActivity drawer = (ContentDrawerActivity) AppDriver.openMenu(home, "Account");
        assertTrue(AppDriver.tap(drawer, drawer.getString(R.string.createAccountButton)));
        CreateAccountActivity activity = (CreateAccountActivity) AppDriver.start(shadowOf(drawer).getNextStartedActivity());

        type(activity, IdRes.name_field, "carla");
        // leaving the name field asks the backend whether the name is free
        ImageView nameStatus = (ImageView) activity.findViewById(IdRes.name_container)
                .findViewById(IdRes.field_status_icon);
        // The status icon must be visible and built from the valid drawable; a taken name or a
        // missing answer would leave another state.
        assertEquals(View.VISIBLE, nameStatus.getVisibility());
        assertEquals(DrawableIds.field_valid, shadowOf(nameStatus.getDrawable()).getCreatedFromResId());
        type(activity, IdRes.email_field, "carla@example.com");
        type(activity, IdRes.password_field, "secret42");
        // the field sent as the real name asks for it
        assertEquals("Full name", activity.confirmField.getHint().toString());
        type(activity, IdRes.confirm_field, "Carla Diaz");
        // the avatar: a photo taken with the device's camera is uploaded and becomes the account's picture
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), cameraApp);
        ((View) activity.findViewById(IdRes.avatar).getParent()).performClick();
        AppDriver.settle(500);
        AppDriver.choose(activity.getString(R.string.avatar_take_photo));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The result returns a 64×64 bitmap in the "data" extra, in the form of a camera's
        // thumbnail; the later settle allows for its upload.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        AppDriver.settle(3000);
        assertTrue(activity.submitButton.isEnabled());
        activity.submitButton.performClick();
        AppDriver.settle(5000);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SectionStore session = FlipboardManager.instance.getUserSession();
        assertFalse(session.isGuest());
        assertEquals("Carla Diaz", session.getAccount("flipboard").getName());
        // A separate login over HTTP proves that the account exists on the backend with this
        // password, that its userid is the session's uid, and that its picture URL points to an
        // uploaded file ("/upload-").
        JSONObject login = call("login", "username", "carla", "password", "secret42");
        assertTrue(login.toString(), login.getBoolean("success"));
        assertEquals(String.valueOf(login.get("userid")), session.uid);
        assertEquals("Carla Diaz", login.getJSONArray("accounts").getJSONObject(0).getString("name"));
        assertTrue(login.toString(), login.getJSONArray("accounts").getJSONObject(0).getJSONObject("image").getString("smallUrl").contains("/upload-"));
        // the guest's sections are the new user's: home's tiles open them
        assertTrue(session.getSectionById("topic/news") != null);
        Activity news = AppDriver.open(home, "News");
        assertEquals(SectionActivity.class, news.getClass());
        assertFalse(news.isFinishing());
    }

    /** Taps the item of the drawer's account menu, which its settings button opens. */
    private static void accountMenu(ContentDrawerActivity drawer, String item) {
        // The settings button opens a popup window; the application shadow's latest popup is that
        // menu, and the item is tapped inside its content view.
        assertTrue(AppDriver.tap(drawer, drawer.getString(R.string.settings_title)));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertTrue(AppDriver.tap(menu.getContentView(), item));
    }

    @Test
    public void accountMenuUpdatesTheProfileAndSignsOut() throws Exception {
        // The description and image are seeded before sign-in so that the update below can be
        // checked for keeping the description and for offering the seeded picture.
        String uid = createUser("ivo", "secret61", "ivo-phone");
        request("flipboard/updateAccountProfile", uid, "ivo-phone", "description", "Cyclist and cook", "image", "/v1/images/food1.png");
        Activity home = signIn("ivo", "secret61");
        ContentDrawerActivity drawer = (ContentDrawerActivity) AppDriver.openMenu(home, "Content guide");

        accountMenu(drawer, drawer.getString(R.string.edit_profile));
        UpdateAccountActivity update = (UpdateAccountActivity) AppDriver.start(shadowOf(drawer).getNextStartedActivity());
        type(update, IdRes.accountName, "Ivo Petrov");
        // the avatar: the picture of the user's account
        ((View) update.findViewById(IdRes.avatar).getParent()).performClick();
        AppDriver.settle(500);
        // Choosing "News reader" in the avatar chooser must set avatarUrl[0] to the image seeded
        // at creation.
        AppDriver.choose("News reader");
        assertTrue(update.avatarUrl[0].endsWith("/v1/images/food1.png"));
        update.findViewById(IdRes.updateAccountButton).performClick();
        AppDriver.settle(5000);
        // The backend's userInfo shows the new name and the untouched seeded description, so the
        // update replaced only the name.
        JSONObject account = request("flipboard/userInfo", uid, "ivo-phone").getJSONArray("accounts").getJSONObject(0);
        assertEquals("Ivo Petrov", account.getString("name"));
        assertEquals("Cyclist and cook", account.getString("description"));

        // signing out asks first, then starts the first run as a guest
        accountMenu(drawer, drawer.getString(R.string.sign_out_button));
        // The latest dialog is the sign-out confirmation; the session is checked as still signed
        // in before the choice, showing that nothing happens until it is confirmed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(FlipboardManager.instance.getUserSession().isGuest());
        // In this dialog the negative button is the one that signs out; afterwards the drawer
        // finishes and the first run starts as a guest.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.settle(2000);
        assertTrue(drawer.isFinishing());
        Activity firstRun = AppDriver.follow(drawer);
        assertEquals(FirstRunActivity.class, firstRun.getClass());
        assertTrue(FlipboardManager.instance.getUserSession().isGuest());
    }

    @Test
    public void unsubscribeAsksThenRemovesTheService() throws Exception {
        String uid = createUser("josie", "secret71", "josie-phone");
        Activity home = signIn("josie", "secret71");
        ContentDrawerActivity guide = (ContentDrawerActivity) AppDriver.openMenu(home, "Content guide");
        // Twitter is not yet linked, so its row in Accounts opens the service's sign-in page and
        // not its sections.
        assertTrue(AppDriver.clickItem(guide.contentFlipper.getCurrentView(), "Accounts"));
        assertTrue(AppDriver.clickItem(guide.contentFlipper.getCurrentView(), "Twitter"));
        // its sign-in page links it and opens its section with its stories; back home, its new tile opens it too
        ServiceLoginActivity login = (ServiceLoginActivity) AppDriver.follow(guide);
        ReadingTest.signInOnPage(login, "Josie");
        String story = "City council approves new riverside park";
        Activity twitter = AppDriver.follow(login);
        assertTrue(AppDriver.visibleTexts(twitter.getWindow().getDecorView()).contains(story));
        twitter.onBackPressed();
        // The home screen is resumed by hand after the Twitter section is closed, so it rebuilds
        // its tiles and shows the new Twitter tile.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertTrue(AppDriver.visibleTexts(((SectionActivity) AppDriver.open(home, "Twitter")).sectionView).contains(story));
        ContentDrawerActivity drawer = (ContentDrawerActivity) AppDriver.openMenu(home, "Content guide");
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "Accounts"));
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "Twitter"));
        // the linked service's page lists its sections
        assertTrue(DrawerTest.page(drawer).toString(), SocialTest.eventually(() -> DrawerTest.page(drawer).contains("Top stories")));

        assertTrue(AppDriver.tap(drawer.contentFlipper.getCurrentView(), drawer.getString(R.string.action_unsubscribe)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The account is checked as still present while the dialog shows, so removal happens only
        // on confirmation.
        assertTrue(FlipboardManager.instance.getUserSession().hasAccount("twitter"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(3000);

        assertFalse(FlipboardManager.instance.getUserSession().hasAccount("twitter"));
        // The backend's userInfo must no longer mention "twitter" as a quoted JSON string, so the
        // unlink reached the server and not only the local session.
        assertFalse(request("flipboard/userInfo", uid, "josie-phone").toString().contains("\"twitter\""));
    }

    @Test
    public void linkedServicesPagesOpenTheirSections() throws Exception {
        String uid = SocialTest.create("lena");
        for (String service : new String[]{"facebook", "googlereader", "readlater"}) {
            SocialTest.link(uid, service, "Lena" + service);
        }
        Activity home = SocialTest.signIn("lena");
        Activity detail = AppDriver.open(AppDriver.open(home, "Technology"), "Phones get a week of battery in a lab test");
        // The story is saved to Read Later first, so the Read Later row in the loop below has this
        // item to show.
        assertTrue(AppDriver.menu(detail, detail.getString(R.string.read_later)));
        ContentDrawerActivity drawer = (ContentDrawerActivity) AppDriver.openMenu(home, "Content guide");
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "Accounts"));
        // each page lists its sections; a row opens with its stories (Read Later's: the item saved)
        for (String[] page : new String[][]{{"Facebook", "News Feed", "Night trains make a comeback"},
                {"Google Reader", "All items", "Open-source maps reach every country"},
                {"Read Later", "Read Later", "Phones get a week of battery in a lab test"}}) {
            assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), page[0]));
            assertTrue(DrawerTest.page(drawer).toString(), SocialTest.eventually(() -> DrawerTest.page(drawer).contains(page[1])));
            assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), page[1]));
            SectionActivity section = (SectionActivity) AppDriver.follow(drawer);
            assertTrue(page[2], SocialTest.eventually(() -> AppDriver.visibleTexts(section.sectionView).contains(page[2])));
            // Back returns the drawer to the Accounts list, so the next iteration's clickItem
            // finds its service there.
            drawer.onBackPressed();
        }
    }

    @Test
    public void userSignsInFromTheFirstRun() throws Exception {
        String uid = createUser("dora", "secret77", "dora-phone");
        Activity firstRun = AppDriver.launch();
        assertTrue(AppDriver.click(firstRun, firstRun.getString(R.string.first_run_sign_in)));
        LoginActivity login = (LoginActivity) AppDriver.start(shadowOf(firstRun).getNextStartedActivity());

        // a wrong password is refused and keeps the guest
        type(login, IdRes.username_field, "dora");
        // A wrong password must leave LoginActivity open and the session a guest.
        type(login, IdRes.password_field, "not-it");
        login.loginButton.performClick();
        AppDriver.settle(5000);
        assertFalse(login.isFinishing());
        assertTrue(FlipboardManager.instance.getUserSession().isGuest());
        // the first run's swipe hint may show over it, each 14 s
        List<String> toasts = new ArrayList<String>();
        // Toasts are read from the custom view's toast_text, not from plain toast text; contains
        // is used because the swipe hint may also appear among them.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            toasts.add(((TextView) toast.getView().findViewById(IdRes.toast_text)).getText().toString());
        }
        assertTrue(toasts.toString(), toasts.contains("The password is not right"));

        // the right one signs in; its user ids reach a partner app holding the app's permission,
        // not another app
        List<String> partner = listen("com.example.partner", "flipboard.app.permission.USER_IDS");
        List<String> stranger = listen("com.example.stranger");
        type(login, IdRes.password_field, "secret77");
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();
        AppDriver.settle(5000);
        // A successful login finishes LoginActivity with result code 57.
        assertEquals(57, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        assertEquals(uid, FlipboardManager.instance.getUserSession().uid);
        assertTrue(partner.toString(), partner.contains(uid));
        // The stranger's list must stay empty, which shows that the broadcast reaches only a
        // package granted flipboard.app.permission.USER_IDS.
        assertEquals(new ArrayList<String>(), stranger);
    }

    /** The uids that an installed app with the given permissions hears in the user-ids broadcast. */
    private static List<String> listen(String packageName, String... permissions) throws Exception {
        // The fake package asks for each given permission and has every one marked as granted;
        // with no permissions both arrays are empty.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = permissions;
        info.requestedPermissionsFlags = new int[permissions.length];
        Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        // The package must be installed before createPackageContext, or that call cannot find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        final List<String> uids = new ArrayList<String>();
        // Registering through that package's context makes the receiver belong to the fake
        // package; the returned list is filled as broadcasts arrive, so the caller reads it after
        // signing in.
        RuntimeEnvironment.getApplication().createPackageContext(packageName, 0).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                uids.add(intent.getStringExtra("uid"));
            }
        }, new IntentFilter("flipboard.app.action.USER_IDS"));
        return uids;
    }

    @Test
    public void facebookSignUpOnTheWebNamesTheNewUser() throws Exception {
        Activity home = DrawerTest.home();
        ContentDrawerActivity drawer = (ContentDrawerActivity) AppDriver.openMenu(home, "Account");
        assertTrue(AppDriver.tap(drawer, drawer.getString(R.string.createAccountButton)));
        CreateAccountActivity create = (CreateAccountActivity) AppDriver.start(shadowOf(drawer).getNextStartedActivity());
        // without the Facebook app, Facebook's sign-in is its web page
        assertTrue(AppDriver.tap(create, create.getString(R.string.facebook_sign_up)));
        SSOLoginActivity sso = (SSOLoginActivity) AppDriver.start(shadowOf(create).getNextStartedActivity());
        WebView web = (WebView) sso.findViewById(IdRes.web_view);
        // the page's form sends the name typed in; the answer sends the web view to the app's callback
        HttpURLConnection post = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read and handed to
        // the web view's client as the page would navigate there.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write("screenName=Ana+Lopez".getBytes(StandardCharsets.UTF_8));
        assertEquals(302, post.getResponseCode());
        // Passing the redirect target to shouldOverrideUrlLoading is what lets the app take its
        // callback and finish the sign-up.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, post.getHeaderField("Location"));
        AppDriver.settle(5000);
        Activity signedIn = AppDriver.follow(sso);
        assertFalse(FlipboardManager.instance.getUserSession().isGuest());
        assertTrue(FlipboardManager.instance.getUserSession().hasAccount("facebook"));

        // the drawer's own area shows the new user's name and user name
        drawer = (ContentDrawerActivity) AppDriver.openMenu(signedIn, "Content guide");
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "My Home"));
        // The profile block of My Home must show the name typed into the web form and the user
        // name the backend gave the new account.
        View profile = drawer.contentFlipper.getCurrentView().findViewById(R.id.myflipboard_item);
        assertEquals("Ana Lopez", ((TextHost) profile.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("facebook_analop", ((TextHost) profile.findViewById(R.id.subtitle)).getText().toString());
    }
}
