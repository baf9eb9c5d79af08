/*
 * Drives the first-run flow through AppDriver: get started, toggle the category grid, tap Next,
 * then follow the started activity and check both the home screen's visible texts and the section
 * ids in FlipboardManager's user session; TestApplication.reset clears app state after the test.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * Jobs 2 and 4: a new user deselects the preselected categories, chooses two and taps Next; the
 * first home screen (the table of contents) holds the cover and exactly those two.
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
        // Taps each of the six listed categories once; by the class comment they start
        // preselected, so this loop clears them, and every tap must hit a view.
        for (String title : Arrays.asList("News", "Technology", "Sports", "Science", "Travel", "Food")) {
            assertTrue(title, AppDriver.tap(activity, title));
        }
        // A second tap on Science and on Food selects just those two again.
        assertTrue(AppDriver.tap(activity, "Science"));
        assertTrue(AppDriver.tap(activity, "Food"));
        assertTrue(AppDriver.click(activity, activity.getString(R.string.first_run_next)));
        // Lets queued work run for up to 5000 ms before the started activity is followed.
        AppDriver.settle(5000);
        Activity home = AppDriver.follow(activity);
        assertEquals(TOCActivity.class, home.getClass());
        List<String> texts = AppDriver.visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Science", "Food")));
        // News was preselected, so its absence shows the deselection held.
        assertFalse(texts.toString(), texts.contains("News"));
        List<String> ids = new ArrayList<String>();
        for (Section section : FlipboardManager.instance.getUserSession().sections) {
            ids.add(section.getSectionId());
        }
        // List equality checks order and count: cover stories first, then the two chosen topics in
        // tap order; any extra or leftover section fails.
        assertEquals(Arrays.asList(Section.COVER_STORIES_PATH, "topic/science", "topic/food"), ids);
    }
}
