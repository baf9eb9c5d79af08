package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import flipboard.app.AppDriver;
import flipboard.app.R;
import flipboard.app.TestApplication;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Jobs 2 and 4: a new user keeps the preselected categories and taps Next; the first home screen
 * (the table of contents) holds a section for each of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FirstRunHomeTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    @Test
    public void chosenCategoriesBecomeTheHomeScreen() {
        Activity activity = AppDriver.launch();
        assertTrue(AppDriver.click(activity, activity.getString(R.string.first_run_get_started)));
        assertTrue(AppDriver.click(activity, activity.getString(R.string.first_run_next)));
        AppDriver.settle(5000);
        Activity home = AppDriver.follow(activity);
        assertEquals(TOCActivity.class, home.getClass());
        List<String> texts = AppDriver.visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("News", "Technology", "Sports")));
        List<String> ids = new ArrayList<String>();
        for (Section section : FlipboardManager.instance.getUserSession().sections) {
            ids.add(section.getSectionId());
        }
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList("topic/news", "topic/tech", "topic/sports",
                "topic/science", "topic/travel", "topic/food")));
    }
}
