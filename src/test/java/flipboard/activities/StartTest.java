package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import flipboard.app.AppDriver;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.app.TestApplication;
import flipboard.gui.dialog.LoadingDialog;

/**
 * Job 1 and 2: the launcher hands a new user to the first run, whose category choice lists the
 * bundled first-launch sections once the server's config has loaded; each launch is counted, and
 * the home screen tells of a newer version once the app has been launched often enough.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class StartTest {

    @After
    public void tearDown() {
        TestApplication.reset();
        // a test that served other data leaves the next one a fresh backend
        NewerVersionServerApp.serving = false;
        // Stopped, so the next start serves the stubs afresh.
        Backend.stop();
    }

    @Test
    public void newUserIsShownTheCategoryChoice() {
        Activity activity = AppDriver.launch();
        assertEquals(FirstRunActivity.class, activity.getClass());
        // The launch went to the first run because no launch was recorded before.
        assertTrue(LaunchActivity.isFirstLaunch());
        assertTrue(AppDriver.click(activity, activity.getString(R.string.first_run_get_started)));
        List<String> texts = AppDriver.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("News", "Technology", "Food")));
    }

    /**
     * The app against a server whose config names a newer version, and no rate page (whose first
     * check would hold the update notice back for a day).
     */
    public static class NewerVersionServerApp extends TestApplication {
        /** Set once the backend serves that config; later launches of the app find it running. */
        static boolean serving;

        @Override
        public void onCreate() {
            // Static, so only the first onCreate in a JVM sets up the backend; relaunches keep it.
            if (!serving) {
                serving = true;
                try {
                    // The stub data is copied, so the edits below leave the stubs as they are.
                    Path data = Files.createTempDirectory("backend-data");
                    Path from = new File(System.getProperty("backend.data", "stubs/backend/data")).toPath();
                    try (Stream<Path> files = Files.walk(from)) {
                        // The walk is pre-order, so a directory is created before its files; its
                        // first path is the root itself, mapped onto the existing temp directory,
                        // hence REPLACE_EXISTING.
                        for (Path file : (Iterable<Path>) files::iterator) {
                            Files.copy(file, data.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                    Path config = data.resolve("config.json");
                    // The version text must match this spelling exactly, spaces included, or the
                    // config keeps 0.0; the rateUrl entry goes with its comma.
                    Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8)
                            .replace("\"appLatestVersion\": \"0.0\"", "\"appLatestVersion\": \"9.0\"")
                            .replaceAll("\"rateUrl\": \"[^\"]*\",", "").getBytes(StandardCharsets.UTF_8));
                    Backend.stop();
                    Backend.start(data.toFile());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            super.onCreate();
        }
    }

    @Test
    @Config(application = NewerVersionServerApp.class)
    public void launchesAreCountedUntilTheUpdateNoticeShows() {
        Activity firstRun = AppDriver.launch();
        assertTrue(AppDriver.click(firstRun, firstRun.getString(R.string.first_run_get_started)));
        assertTrue(AppDriver.click(firstRun, firstRun.getString(R.string.first_run_next)));
        // The wait lets the chosen categories load before the home screen is followed to.
        AppDriver.settle(5000);
        assertEquals(TOCActivity.class, AppDriver.follow(firstRun).getClass());
        Dialog before = ShadowDialog.getLatestDialog();
        // more launches than the config's minLaunchesForUpdateAlert (3) bring the notice
        for (int launch = 2; launch <= 4; launch++) {
            assertEquals(before, ShadowDialog.getLatestDialog());
            TestApplication.relaunch();
            assertEquals(TOCActivity.class, AppDriver.launch().getClass());
            assertEquals(launch, FlipboardApplication.getLaunchCount());
        }
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice != before && notice.isShowing());
        List<String> texts = AppDriver.visibleTexts(notice.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Update available", "A new version of the app is available.")));
    }

    /** The app against a server that holds config.json back, until the test lets it answer. */
    public static class SlowConfigServerApp extends TestApplication {
        @Override
        public void onCreate() {
            // The 60 s hold outlasts the wait screen's 30 s, so the config stays back until the
            // test shortens it.
            Backend.start();
            Backend.delayConfig(60000);
            super.onCreate();
        }
    }

    @Test
    @Config(application = SlowConfigServerApp.class)
    public void signInWaitsForALateConfigAndThenOpens() {
        Activity firstRun = AppDriver.launch();
        assertTrue(AppDriver.click(firstRun, firstRun.getString(R.string.first_run_sign_in)));
        // the sign-in screen needs the config: the wait screen shows its progress, no error
        InitialConfigLoadActivity wait = (InitialConfigLoadActivity) AppDriver.follow(firstRun);
        // The wait screen shows a loading dialog and no missing-config error while the config is
        // held.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(wait.getSupportFragmentManager().findFragmentByTag("missing_config"));
        // the config comes 4 s later (or at the app's next try), within the screen's 30 s: the
        // sign-in screen opens
        Backend.delayConfig(4000);
        Intent next = null;
        // Polls for at most 40 × 500 ms = 20 s for the screen the wait hands over to.
        for (int i = 0; i < 40 && next == null; i++) {
            AppDriver.settle(500);
            next = shadowOf(wait).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(wait.getSupportFragmentManager().findFragmentByTag("missing_config"));
    }

    /** The app against a server whose port is closed. */
    public static class DeadServerApp extends TestApplication {
        @Override
        protected String server() {
            // Starting and then stopping the backend yields a URL on a port nothing listens on.
            String url = Backend.start();
            Backend.stop();
            return url;
        }
    }

    @Test
    @Config(application = DeadServerApp.class)
    public void firstRunOnADeadServerTellsTheAppCannotStart() {
        Activity firstRun = AppDriver.launch();
        assertTrue(AppDriver.click(firstRun, firstRun.getString(R.string.first_run_get_started)));
        assertTrue(AppDriver.click(firstRun, firstRun.getString(R.string.first_run_next)));
        // The latest dialog holds the config error the first run shows.
        List<String> texts = AppDriver.entries();
        assertTrue(texts.toString(), texts.contains(firstRun.getString(R.string.config_error_title)));
    }
}
