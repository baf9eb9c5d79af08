package flipboard.app;

import android.app.Activity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would (not a test: `mvn -q test -Dtest=StartApp`): the launcher
 * activity from the manifest's MAIN/LAUNCHER intent, against the backend replacement, following
 * the activities it starts to the first screen a new user sees, the first run's category choice.
 * Prints that screen's visible texts and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @After
    public void tearDown() {
        // Drops this run's app and manager instances, so a later test in the same JVM starts
        // fresh.
        TestApplication.reset();
    }

    @Test
    public void start() throws Exception {
        Activity activity = AppDriver.launch();
        // the first run opens on its cover: its button turns to the category choice
        AppDriver.click(activity, activity.getString(R.string.first_run_get_started));
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : AppDriver.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        // The path is relative to the working directory, so the file lands in the project's target
        // only when run from the project root.
        File png = new File("target/start-screen.png");
        AppDriver.screenshot(activity, png);
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
