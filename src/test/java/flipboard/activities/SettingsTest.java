/*
 * Robolectric tests that drive the settings and developer screens through AppDriver and check the
 * results in shared preferences, dialogs, popups and a local Backend's HTTP replies. Each test
 * starts from DrawerTest.home(); the developer tests first turn on developer mode by typing
 * "flipster" into search, and the developer screens and settings they reach are then checked.
 * Private helpers tap settings rows, fill the latest dialog's text field, read the last hint popup
 * and fetch backend URLs as text. TestApplication.reset runs after every test.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import flipboard.app.AppDriver;
import flipboard.app.IdRes;
import flipboard.app.R;
import flipboard.app.ShadowDialogActivity;
import flipboard.app.TestApplication;
import flipboard.gui.item.TimelineItemView;
import flipboard.service.FlipboardManager;
import flipboard.util.TextUtil;

/**
 * Job 7: the settings rows change what they name, developer mode opens the debug screens and
 * settings, and an issue report carries a screenshot of the screen it was made on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class, shadows = ShadowDialogActivity.class)
public class SettingsTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    @Test
    public void fontSizeChoiceIsStored() {
        Activity activity = AppDriver.openMenu(DrawerTest.home(), "Settings");
        List<String> texts = AppDriver.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Settings", "Display", "Font size")));

        assertTrue(AppDriver.clickItem(activity.getWindow().getDecorView(), "Font size"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(AppDriver.clickItem(dialog.getWindow().getDecorView(), "Huge"));

        // Choosing "Huge" must write 150 under font_size in the flipboard_settings file; the
        // fallback 100 is only returned when the key was never written, so reading 100 means the
        // choice was not stored.
        assertEquals(150, activity.getSharedPreferences("flipboard_settings", Activity.MODE_PRIVATE).getInt("font_size", 100));
    }

    @Test
    public void showHintsRowDecidesWhetherTheContentGuideShowsItsHint() {
        Activity home = DrawerTest.home();
        Activity settings = AppDriver.openMenu(home, "Settings");
        // Each tap on the row flips the setting: after this first tap the content guide opens with
        // no hint popup, and after the second tap the popup is shown again.
        tapRow(settings, "Show hints");
        AppDriver.openMenu(home, "Content guide");
        assertNull(hintShown());

        tapRow(AppDriver.openMenu(home, "Settings"), "Show hints");
        AppDriver.openMenu(home, "Content guide");
        assertNotNull(hintShown());
    }

    @Test
    public void developerSettingsMoveTheServerAndTheUsageMonitor() throws Exception {
        Activity home = DrawerTest.home();
        turnOnDeveloperMode(home);
        Activity settings = AppDriver.openMenu(home, "Settings");
        // the config stays ready: the screen opens, not the wait for the config
        assertEquals(SettingsActivity.class, settings.getClass());

        tapRow(settings, "Cache configuration");
        Activity cache = AppDriver.follow(settings);
        assertEquals(CacheConfigActivity.class, cache.getClass());
        assertTrue(AppDriver.visibleTexts(cache.getWindow().getDecorView()).containsAll(Arrays.asList("Cache location", "Cache size")));

        // the server moves: the next screen's usage goes to the new one
        Backend.stop();
        // Backend.start() returns the new server's base URL, which is then typed into the Server
        // URL dialog.
        String server = Backend.start();
        System.gc();
        tapRow(settings, "Server URL");
        enter(server);
        // Opening Settings again produces usage; usageMonitor asks the new server for this
        // device's usage, which must mention "settings".
        Activity again = AppDriver.openMenu(home, "Settings");
        assertTrue(usageMonitor(server).contains("settings"));

        // usage redirected to a monitor typed with a closing slash, while the server stays
        Backend.stop();
        String monitor = Backend.start();
        // The redirect row is switched on before the usage URL is entered, and the URL carries a
        // trailing slash while the check below queries the monitor without it.
        tapRow(again, "Redirect usage for monitoring");
        tapRow(again, "Usage server URL");
        enter(monitor + "/");
        AppDriver.openMenu(home, "Settings");
        assertTrue(usageMonitor(monitor).contains("settings"));
    }

    @Test
    public void developerMenuOffersTheDebugOptionsAndAReportWithAScreenshot() throws Exception {
        Activity home = DrawerTest.home();
        turnOnDeveloperMode(home);
        assertTrue(AppDriver.tap(home, "News"));
        Activity section = AppDriver.follow(home);

        assertTrue(AppDriver.menu(section, "Debug options"));
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        List<String> texts = AppDriver.visibleTexts(options.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Select debug option", "Dump Views", "Garbage Collect")));
        // Closes the options dialog before the long press, so the later dialog lookups see only
        // newer dialogs.
        options.dismiss();

        // a long press on an item offers the debug menu of the item and its section
        AppDriver.find(section.getWindow().getDecorView(), TimelineItemView.class).performLongClick();
        // Gives the long-press menu time to appear before "Debug" is chosen from it.
        AppDriver.settle(1000);
        AppDriver.choose("Debug");
        Activity debug = AppDriver.follow(section);
        assertEquals(DebugMenuActivity.class, debug.getClass());
        texts = AppDriver.visibleTexts(debug.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Item JSON", "Section", "All Sections")));
        debug.finish();
        // Lets the section screen resume after the debug screen finishes, before its menu is used
        // again.
        AppDriver.settle(500);

        Activity report = AppDriver.openMenu(section, "Report an issue");
        assertEquals(ReportIssueActivity.class, report.getClass());
        assertTrue(report.findViewById(R.id.report_screenshot).isShown());
        ((EditText) report.findViewById(R.id.report_summary)).setText("Section looks odd");
        assertTrue(AppDriver.click(report, "File issue"));
        AppDriver.settle(3000);
        String result = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Keeps the first non-space token after "Created issue with id "; for "Created issue with
        // id AB-7 done" the key is "AB-7". If the message does not match, replaceFirst returns it
        // unchanged.
        String key = result.replaceFirst("Created issue with id (\\S+) .*", "$1");
        String issue = get(Backend.start() + "/rest/api/2/issue/" + key);
        // The stored issue must hold both the typed summary and the attached screenshot's file
        // name.
        assertTrue(result + " " + issue, issue.contains("Section looks odd") && issue.contains("report_bug_image.jpg"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void layoutTemplatesListTheSectionLayouts() {
        Activity home = DrawerTest.home();
        turnOnDeveloperMode(home);
        // the developer setting turns on the tablet screens, which the app starts anew with
        tapRow(AppDriver.openMenu(home, "Settings"), "Application mode");
        AppDriver.choose("Tablet");
        // Tablet mode only takes effect on a fresh start, so the app is relaunched and News opens
        // as SectionTabletActivity.
        TestApplication.relaunch();
        Activity section = AppDriver.open(AppDriver.launch(), "News");
        assertEquals(SectionTabletActivity.class, section.getClass());
        // three fingers down and moved on the section screen: its debug menu offers the templates
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[3];
        MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[3];
        // Builds pointers with ids 0, 1 and 2 at x = 300, 400 and 500, all at y = 400.
        for (int i = 0; i < 3; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            places[i] = new MotionEvent.PointerCoords();
            places[i].x = 300 + 100 * i;
            places[i].y = 400;
        }
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share one down and event time. Only MOVE reports three pointers;
            // DOWN and UP report just the first pointer. The remaining arguments are meta state 0,
            // button state 0, precisions 1, device 0, edge flags 0, touchscreen source and flags
            // 0.
            section.dispatchTouchEvent(MotionEvent.obtain(time, time, action, action == MotionEvent.ACTION_MOVE ? 3 : 1,
                    fingers, places, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
        AppDriver.settle(1000);
        AppDriver.choose("Layout templates");
        Activity layouts = AppDriver.follow(section);
        List<String> texts = AppDriver.visibleTexts(layouts.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Layout templates"));
        // The grid must show the name of the first layout in the application's layout list.
        assertTrue(texts.toString(), texts.contains("Name: " + flipboard.app.FlipboardApplication.instance.layouts.get(0).name));

        // a template shows its JSON, still there when the screen is made anew (as on a turn)
        GridView grid = AppDriver.find(layouts.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Recreating replaces the activity object, so the rebuilt screen is found below among the
        // resumed activities rather than through the old reference.
        layouts.recreate();
        AppDriver.settle(1000);
        Activity remade = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(a -> a instanceof DebugLayoutActivity).findFirst().get();
        texts = AppDriver.visibleTexts(remade.getWindow().getDecorView());
        // The rebuilt screen must still show the first template's pretty-printed JSON, compared
        // with its outer whitespace trimmed.
        assertTrue(texts.toString(), texts.contains(TextUtil.prettyPrintJson(flipboard.app.FlipboardApplication.instance.layouts.get(0)).trim()));
    }

    /** Developer mode, as a user turns it on: the search key, then "flipster" typed in the search. */
    private static void turnOnDeveloperMode(Activity home) {
        // The search request starts the drawer screen that follow() returns.
        home.onSearchRequested();
        Activity drawer = AppDriver.follow(home);
        ((EditText) drawer.findViewById(IdRes.searchText)).setText("flipster");
        // Waits at most 50 rounds of 100 ms for a toast to appear after the text is typed.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            AppDriver.settle(100);
        }
        assertNotNull(AppDriver.findText(ShadowToast.getLatestToast().getView(), "Flipster enabled. You can disable it in Settings."));
        // Developer mode must be on in the manager itself, not only announced by the toast.
        assertTrue(FlipboardManager.instance.flipsterEnabled);
        drawer.finish();
    }

    /** Scrolls the settings list to the row and taps it. */
    private static void tapRow(Activity settings, String title) {
        // Every adapter item is cast to SettingsItem, so the list must hold only that type.
        ListView list = (ListView) settings.findViewById(R.id.listview);
        // Each row whose text equals the title is scrolled to and laid out; with duplicate titles
        // the last one stays selected.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((SettingsItem) list.getAdapter().getItem(i)).getText())) {
                list.setSelection(i);
                AppDriver.settle(200);
            }
        }
        // clickItem finds the row by its text among the list's views, so the scroll above must
        // have brought it into view; the failure message is the title.
        assertTrue(title, AppDriver.clickItem(list, title));
    }

    /** Types the text into the open dialog's field and confirms it. */
    private static void enter(String text) {
        // The dialog opened by the last tapped row is the latest alert dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the confirmed value time to be applied before the caller goes on.
        AppDriver.settle(1000);
    }

    /** The text of the hint popup shown last, or null. */
    private static String hintShown() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null when no popup was shown or when its content is not a TextView.
        return popup != null && popup.getContentView() instanceof TextView ? ((TextView) popup.getContentView()).getText().toString() : null;
    }

    private static String usageMonitor(String server) throws Exception {
        // Usage is looked up per device, keyed by the manager's udid.
        return get(server + "/usagemonitor?deviceid=" + FlipboardManager.instance.getUdid());
    }

    private static String get(String url) throws Exception {
        // The stream is closed after the whole body is read and decoded as UTF-8; HTTP or network
        // errors propagate to the test.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
