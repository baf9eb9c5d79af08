package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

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
 * Job 5: from the first home screen, a tap on a section's tile shows the section's stories as the
 * backend serves them, and a tap on a story opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ReadingTest {

    @After
    public void tearDown() {
        TestApplication.reset();
    }

    @Test
    public void openingASectionShowsItsItemsAndAnItemItsDetail() {
        Activity activity = AppDriver.launch();
        assertTrue(AppDriver.click(activity, activity.getString(R.string.first_run_get_started)));
        assertTrue(AppDriver.click(activity, activity.getString(R.string.first_run_next)));
        AppDriver.settle(5000);
        Activity home = AppDriver.follow(activity);
        assertEquals(TOCActivity.class, home.getClass());

        assertTrue(AppDriver.tap(home, "News"));
        Activity section = AppDriver.follow(home);
        assertEquals(SectionActivity.class, section.getClass());
        AppDriver.settle(3000);
        List<String> texts = AppDriver.visibleTexts(section.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("City council approves new riverside park"));
        assertTrue(texts.toString(), texts.contains("The plan turns an old freight yard into eleven acres of lawns, paths and a boat launch, with work starting in spring."));

        assertTrue(AppDriver.tap(section, "City council approves new riverside park"));
        Activity detail = AppDriver.follow(section);
        assertEquals(DetailActivity.class, detail.getClass());
        WebView web = (WebView) detail.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/article/riverside-park"));
    }
}
