package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import flipboard.app.AppDriver;
import flipboard.app.R;
import flipboard.app.TestApplication;

/**
 * Job 1 and 2: the launcher hands a new user to the first run, whose category choice lists the
 * bundled first-launch sections once the server's config has loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class StartTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    @Test
    public void newUserIsShownTheCategoryChoice() {
        Activity activity = AppDriver.launch();
        assertEquals(FirstRunActivity.class, activity.getClass());
        assertTrue(LaunchActivity.isFirstLaunch());
        assertTrue(AppDriver.click(activity, activity.getString(R.string.first_run_get_started)));
        List<String> texts = AppDriver.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("News", "Technology", "Food")));
    }
}
