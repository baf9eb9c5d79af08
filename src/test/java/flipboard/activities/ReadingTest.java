/*
 * Robolectric tests that drive the app's reading screens the way a user does, starting from the
 * first home screen and stepping through the activities each tap launches. The static helpers
 * (opening a section, the guide's Featured group, a service sign-in, a finger drag, the current
 * page's views and its overflow menu) are shared, and MagazineEditTest calls onPage, drag and
 * chooseFromMenu. Each helper waits with AppDriver.settle after acting, so callers can read views
 * at once. Service sign-in posts the web page's form over HTTP itself and hands the redirect back
 * to the web view's client.
 */
package flipboard.activities;

import static flipboard.app.AppDriver.find;
import static flipboard.app.AppDriver.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import flipboard.app.AppDriver;
import flipboard.app.R;
import flipboard.app.TestApplication;
import flipboard.gui.FLImageView;
import flipboard.gui.TextHost;
import flipboard.gui.flipping.AbstractFlipView;
import flipboard.gui.item.PageboxList;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionUpdateType;
import flipboard.service.audio.AudioPlayer;

/**
 * Job 5: from the first home screen a section opens with its stories as the backend serves them,
 * its pages flip under the finger on phone and tablet (where a pagebox shows and flipping marks
 * items read), a story opens its detail, subsections open, section audio plays in the player,
 * and metered articles meet their roadblock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ReadingTest {

    /**
     * JUnit runs this after every test, including failed ones, so the reset happens however a test
     * ends.
     */
    @After
    public void tearDown() {
        TestApplication.reset();
    }

    /** The home screen, then a tap on the section's tile. */
    static Activity openSection(String title) {
        Activity home = DrawerTest.home();
        assertTrue(AppDriver.tap(home, title));
        // The activity launched by the tap is taken from home, and the three-second settle lets
        // the section load its items before callers read its views.
        Activity section = AppDriver.follow(home);
        AppDriver.settle(3000);
        return section;
    }

    /** The content guide's Featured group, from a new user's home screen. */
    static ContentDrawerActivity featured() {
        // Starts from a fresh home screen each call; the Featured item must be in the guide's
        // current view or the assertion fails the test.
        ContentDrawerActivity drawer = (ContentDrawerActivity) AppDriver.openMenu(DrawerTest.home(), "Content guide");
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "Featured"));
        return drawer;
    }

    /**
     * The New York Times from the guide: its sign-in page, then the limited-access alert's OK,
     * which opens the section.
     */
    static SectionActivity openNyTimes() throws Exception {
        ContentDrawerActivity drawer = featured();
        assertTrue(AppDriver.clickItem(drawer.contentFlipper.getCurrentView(), "The New York Times"));
        ServiceLoginActivity login = (ServiceLoginActivity) AppDriver.follow(drawer);
        signInOnPage(login, "Reader");
        // getLatestAlertDialog returns the most recently shown dialog, so this check must come
        // straight after sign-in, before anything else shows one.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppDriver.visibleTexts(alert.getWindow().getDecorView()).contains(login.getString(R.string.nytimesDescription)));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(3000);
        // The section is followed from the login screen rather than the drawer, because the
        // alert's OK is pressed while that screen is on top.
        Activity section = AppDriver.follow(login);
        AppDriver.settle(3000);
        return (SectionActivity) section;
    }

    /** The service's sign-in page: the name typed in and sent, as the page's form does. */
    static void signInOnPage(ServiceLoginActivity login, String screenName) throws Exception {
        WebView web = (WebView) find(login.getWindow().getDecorView(), WebView.class);
        // The page the web view last loaded is the sign-in form's URL; its query parameters are
        // the fields the form sends back.
        String page = shadowOf(web).getLastLoadedUrl();
        Uri uri = Uri.parse(page);
        // The screen name goes first and unencoded, then each query parameter encoded; a page
        // "…/login?state=a b" with "Reader" gives "screenName=Reader&state=a+b".
        StringBuilder form = new StringBuilder("screenName=").append(screenName);
        for (String name : uri.getQueryParameterNames()) {
            form.append('&').append(name).append('=').append(URLEncoder.encode(uri.getQueryParameter(name), "UTF-8"));
        }
        // Posts to the page's URL without its query; this needs a '?' in the URL, else substring
        // gets -1 and throws.
        HttpURLConnection post = (HttpURLConnection) new URL(page.substring(0, page.indexOf('?'))).openConnection();
        // Redirects are not followed so the Location header can be read; asking for the output
        // stream makes HttpURLConnection send a POST.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(form.toString().getBytes("UTF-8"));
        // Handing the redirect target to the web view's client stands in for the web view
        // navigating there, which is where the app sees the sign-in's result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, post.getHeaderField("Location"));
        AppDriver.settle(3000);
    }

    /** A finger drag along the flip axis: forward turns to the next page, else back. */
    static void drag(AbstractFlipView pager, boolean forward) {
        float w = pager.getWidth();
        float h = pager.getHeight();
        // Only the flip axis matters: height for a vertical pager, width otherwise; the other
        // coordinate stays at the view's centre.
        float along = pager.isVertical() ? h : w;
        // Forward drags run from 80% to 10% of the axis, back drags from 20% to 90%; on a
        // 1000-pixel-wide pager forward goes 800 to 100.
        float from = forward ? along * 0.8f : along * 0.2f;
        float to = forward ? along * 0.1f : along * 0.9f;
        long down = SystemClock.uptimeMillis();
        int steps = 8;
        // Ten events: i=0 is DOWN, i=1..8 are MOVEs, i=9 is UP; Math.min holds UP at the last
        // MOVE's point, so the finger lifts where it stopped.
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i <= steps ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Linear steps along the path; forward on 1000 pixels at i=4 gives 800 + (100 − 800) ×
            // 4 / 8 = 450.
            float p = from + (to - from) * Math.min(i, steps) / steps;
            // Events are 16 ms apart from one shared down time, so the pager sees a single
            // continuous gesture.
            MotionEvent event = MotionEvent.obtain(down, down + i * 16, action, pager.isVertical() ? w / 2 : p, pager.isVertical() ? p : h / 2, 0);
            pager.dispatchTouchEvent(event);
            // Each event is dispatched synchronously, so it can go back to the pool right after.
            event.recycle();
        }
        // The settle lets the flip animation finish before callers read the current page.
        AppDriver.settle(1500);
    }

    /** The view with the id on the section's current page. */
    static View onPage(SectionActivity activity, int id) {
        // The flip position indexes the page shown now; findViewById returns null when that page
        // has no such view, which aPriceTagOpensItsItem relies on.
        return activity.sectionView.getPageView(activity.sectionView.getFlipPosition()).findViewById(id);
    }

    /** Opens the overflow menu of the current page's bar and taps the entry with the title. */
    static void chooseFromMenu(SectionActivity activity, String title) {
        onPage(activity, R.id.menuMore).performClick();
        AppDriver.settle(500);
        // The overflow opens as a popup, so the entry is found in the application's latest popup
        // window rather than in the activity's views.
        View entry = findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), title);
        assertNotNull("menu entry " + title, entry);
        // The matched text is a label; the loop climbs to the nearest ancestor with a click
        // listener so the click reaches the row's handler.
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        AppDriver.settle(2000);
    }

    @Test
    public void openingASectionShowsItsItemsAndAnItemItsDetail() {
        Activity section = openSection("News");
        assertEquals(SectionActivity.class, section.getClass());
        List<String> texts = AppDriver.visibleTexts(section.getWindow().getDecorView());
        // Both the headline and its excerpt must show, and the message prints every visible text
        // if either is missing.
        assertTrue(texts.toString(), texts.contains("City council approves new riverside park"));
        assertTrue(texts.toString(), texts.contains("The plan turns an old freight yard into eleven acres of lawns, paths and a boat launch, with work starting in spring."));

        assertTrue(AppDriver.tap(section, "City council approves new riverside park"));
        Activity detail = AppDriver.follow(section);
        assertEquals(DetailActivity.class, detail.getClass());
        WebView web = (WebView) detail.findViewById(R.id.web_view);
        // The detail's web view must have loaded the story's article URL.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/article/riverside-park"));
    }

    @Test
    public void aSectionFlipsByFingerOnThePhone() throws Exception {
        TOCActivity home = (TOCActivity) DrawerTest.home();
        SectionActivity section = (SectionActivity) AppDriver.open(home, "News");
        // The section opened on top of home, so home is paused by hand to match the lifecycle it
        // would have.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        AbstractFlipView pager = section.sectionView;
        // Three pages are needed for two forward flips and one back.
        assertTrue("pages: " + pager.getPageCount(), pager.getPageCount() >= 3);
        drag(pager, true);
        assertEquals(1, pager.getCurrentPage());
        drag(pager, true);
        assertEquals(2, pager.getCurrentPage());
        // a flip back after flips forward goes back
        drag(pager, false);
        assertEquals(1, pager.getCurrentPage());
        // No flip still animating after the settle, so each drag completed one whole turn.
        assertEquals(0, pager.getActiveFlipCount());

        // Back to home: a second later its pages still flip, and background work still runs
        section.onBackPressed();
        // Home is resumed by hand after Back, mirroring the pause above, before its own pager is
        // dragged.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppDriver.settle(2000);
        drag(home.tocView, true);
        assertEquals(1, home.tocView.getCurrentPage());
        AtomicInteger runs = new AtomicInteger();
        // A zero-delay task on the manager's handler must run, showing background work still goes
        // after the section closed.
        FlipboardManager.instance.postDelayedOnHandler(0, runs::incrementAndGet);
        assertTrue(SocialTest.eventually(() -> runs.get() == 1));
    }

    @Test
    public void aPriceTagOpensItsItem() {
        SectionActivity food = (SectionActivity) openSection("Food");
        View tag = onPage(food, R.id.price_tag);
        // the priced item is on the section's second page, which flipping to the end brings; no story comes twice
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 8 && (tag == null || !tag.isShown()); i++) {
            // The first visible text of each page stands for its story, and a repeat fails the
            // test with the list seen so far.
            String story = AppDriver.visibleTexts(food.sectionView.getPageView(food.sectionView.getCurrentPage())).get(0);
            assertFalse(seen + " then " + story, seen.contains(story));
            seen.add(story);
            drag(food.sectionView, true);
            tag = onPage(food, R.id.price_tag);
        }
        assertTrue("a price tag on a page", tag != null && tag.isShown());
        assertTrue(AppDriver.click(food, food.getString(R.string.price_tag)));
        Activity detail = AppDriver.follow(food);
        assertEquals(DetailActivity.class, detail.getClass());
        WebView web = (WebView) detail.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/article/cast-iron-pot"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aSectionFlipsByFingerOnTheTablet() {
        Activity section = openSection("News");
        // The 1280×800 dp qualifier makes the section open in its tablet activity.
        assertEquals(SectionTabletActivity.class, section.getClass());
        AbstractFlipView pager = (AbstractFlipView) find(section.getWindow().getDecorView(), AbstractFlipView.class);
        assertTrue("pages: " + pager.getPageCount(), pager.getPageCount() >= 2);
        drag(pager, true);
        assertEquals(1, pager.getCurrentPage());
        assertEquals(0, pager.getActiveFlipCount());

        // a link to a story the section does not hold ends on the no-content page
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sstream://storyitem/gone?source=" + ((FeedActivity) section).section.getSectionId()));
        // Resolving sets an explicit component, so the driver starts exactly the activity that
        // handles this scheme.
        link.setComponent(link.resolveActivity(section.getPackageManager()));
        Activity detail = AppDriver.follow(AppDriver.start(link));
        assertEquals(DetailTabletActivity.class, detail.getClass());
        AppDriver.settle(3000);
        List<String> texts = AppDriver.visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(detail.getString(R.string.noContent)));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void theFoodPageboxShowsOnATabletPageInBothOrientations() {
        Activity food = openSection("Food");
        assertEquals(SectionTabletActivity.class, food.getClass());
        View pagebox = find(food.getWindow().getDecorView(), PageboxList.class);
        assertNotNull("a pagebox on a page", pagebox);
        assertTrue(AppDriver.visibleTexts(pagebox).toString(), AppDriver.visibleTexts(pagebox).containsAll(Arrays.asList("More to cook", "Travel", "Audio")));

        // turned to portrait, the section's pages still hold it
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        // Changing the qualifiers alone does not rebuild the activity; recreate does, and the new
        // instance replaces the old.
        food.recreate();
        AppDriver.settle(3000);
        // The recreated activity is a new object, so it is found among resumed activities;
        // findFirst().get() throws if none is a tablet section.
        Activity turned = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(a -> a instanceof SectionTabletActivity).findFirst().get();
        assertEquals(Configuration.ORIENTATION_PORTRAIT, turned.getResources().getConfiguration().orientation);
        pagebox = find(turned.getWindow().getDecorView(), PageboxList.class);
        assertNotNull("a pagebox on a page", pagebox);
        assertTrue(AppDriver.visibleTexts(pagebox).toString(), AppDriver.visibleTexts(pagebox).contains("More to cook"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void flippingOnTheTabletMarksTheItemsRead() throws Exception {
        // nanoTime modulo 100000 gives a suffix from 0 to 99999, for example "reader42137", so
        // repeated runs rarely reuse a user name.
        String name = "reader" + System.nanoTime() % 100000;
        String uid = SocialTest.create(name);
        Activity tech = AppDriver.open(SocialTest.signIn(name), "Technology");
        assertEquals(SectionTabletActivity.class, tech.getClass());
        // No item is read before the flip, so the later check proves flipping marked them.
        assertFalse(SocialTest.feed(uid, "topic/tech").contains("\"read\":true"));
        // the first page's stories are read once the reader flips past them
        drag((AbstractFlipView) find(tech.getWindow().getDecorView(), AbstractFlipView.class), true);
        // eventually polls the backend feed until an item reports read or the wait ends.
        assertTrue(SocialTest.eventually(() -> SocialTest.feed(uid, "topic/tech").contains("\"read\":true")));
    }

    @Test
    public void coverStoriesLoadWithoutEndlessReload() {
        Activity home = DrawerTest.home();
        // the cover loaded: its tile shows the picture of its top story
        View title = findText(home.getWindow().getDecorView(), home.getString(R.string.cover_stories_title));
        // The tile's picture is the first child of the title's parent; its URL must be an image
        // path such as ".../v1/images/abc1.png".
        FLImageView picture = (FLImageView) ((ViewGroup) title.getParent()).getChildAt(0);
        assertTrue(String.valueOf(picture.getUrl()), picture.isShown() && picture.getUrl().matches(".*/v1/images/[a-z]+[0-9]\\.png"));
        Section cover = FlipboardManager.instance.getUserSession().getSectionById(Section.COVER_STORIES_PATH);
        AtomicInteger loads = new AtomicInteger();
        // The observer is added after the cover has loaded, so it counts only later updates that
        // end within the settle below.
        cover.addObserver((section, event, value) -> {
            if (event == SectionUpdateType.END_UPDATE) {
                loads.incrementAndGet();
            }
        });
        AppDriver.settle(3000);
        // At most one further completed update in three seconds means the cover is not reloading
        // itself in a loop.
        assertTrue("cover story loads: " + loads.get(), loads.get() <= 1);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void subsectionsOpenFromTheSectionHeader() throws Exception {
        SectionActivity nytimes = openNyTimes();
        assertTrue(AppDriver.click(nytimes, nytimes.getString(R.string.subsections)));
        Activity list = AppDriver.follow(nytimes);
        assertEquals(SubsectionActivity.class, list.getClass());
        ListView rows = (ListView) list.findViewById(R.id.sidebarList);
        // Row 0 is the heading, rows 1 and 2 the two sections.
        assertEquals("a heading and two sections", 3, rows.getCount());
        assertEquals("SECTIONS", ((android.widget.TextView) rows.getChildAt(0)).getText().toString());
        List<String> texts = AppDriver.visibleTexts(rows);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("World", "Business")));

        // the first section of the list: its id goes back to the section screen, which opens it
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        AppDriver.settle(1000);
        assertTrue(list.isFinishing());
        // Robolectric does not deliver a finished activity's result on its own; receiveResult
        // hands the list's result code and intent to the section screen.
        shadowOf(nytimes).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Activity world = AppDriver.follow(nytimes);
        AppDriver.settle(3000);
        assertEquals("nytimes/world", ((SectionActivity) world).section.getSectionId());
        assertTrue(AppDriver.visibleTexts(world.getWindow().getDecorView()).contains("Leaders agree on a plan for cleaner ports"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void sectionAudioOpensThePlayerAndItsButtonsDriveTheAudioService() {
        // the Featured group's card is the Audio section's
        ContentDrawerActivity drawer = featured();
        // The Featured group's card image is the Audio section's entry.
        drawer.contentFlipper.getCurrentView().findViewById(R.id.card_item_image).performClick();
        SectionActivity audio = (SectionActivity) AppDriver.follow(drawer);
        AppDriver.settle(3000);
        assertNotNull(findText(audio.getWindow().getDecorView(), "Morning briefing"));
        // the device plays the item's stream: ten minutes of it
        String url = audio.section.findItem("audio-1").audioUrl;
        // Registers the stream with the shadow player as 600000 ms (ten minutes) with no
        // preparation delay, so it can play and seek.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        onPage(audio, R.id.audio_play_button).performClick();
        AppDriver.settle(1000);
        AudioPlayer player = AudioPlayer.instance;
        assertTrue(player.toString(), player.isPlaying());

        chooseFromMenu(audio, audio.getString(R.string.audio_player));
        Activity screen = AppDriver.follow(audio);
        assertEquals(AudioPlayerActivity.class, screen.getClass());
        // The player screen must show the same section object the list screen holds, not a copy.
        assertEquals(audio.section, ((AudioPlayerActivity) screen).section);
        assertTrue(AppDriver.visibleTexts(screen.getWindow().getDecorView()).contains("Morning briefing"));

        // The real MediaPlayer inside the app's player, read so both layers' states can be
        // checked.
        MediaPlayer media = shadowMediaPlayer();
        screen.findViewById(R.id.audio_play).performClick();
        AppDriver.settle(500);
        assertTrue(player.isPaused());
        assertFalse(media.isPlaying());
        // The forward button must move the position by exactly 15000 ms from wherever playback
        // paused.
        int position = player.getCurrentPosition();
        screen.findViewById(R.id.audio_forward).performClick();
        AppDriver.settle(200);
        assertEquals(position + 15000, player.getCurrentPosition());
        // The same play button toggles, resuming both the app's player and the media player.
        screen.findViewById(R.id.audio_play).performClick();
        AppDriver.settle(500);
        assertTrue(player.isPlaying());
        assertTrue(media.isPlaying());
    }

    /**
     * Reads the player's private mediaPlayer field by reflection; any reflection failure becomes
     * an AssertionError so the test fails instead of erroring.
     */
    private static MediaPlayer shadowMediaPlayer() {
        try {
            java.lang.reflect.Field field = AudioPlayer.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            return (MediaPlayer) field.get(AudioPlayer.instance);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void meteredArticlesAreCountedAndTheNextMeetsTheRoadblock() throws Exception {
        SectionActivity nytimes = openNyTimes();
        String[] titles = {"Leaders agree on a plan for cleaner ports", "A border town rebuilds its bridge", "Small firms hire again after a slow year"};
        Activity detail = null;
        for (int i = 0; i < titles.length; i++) {
            // Each later headline sits on the next page, so the pager flips before every tap but
            // the first.
            if (i > 0) {
                drag(nytimes.sectionView, true);
            }
            assertTrue(titles[i], AppDriver.tap(nytimes, titles[i]));
            detail = AppDriver.follow(nytimes);
            assertEquals(DetailActivity.class, detail.getClass());
            // A roadblock is recognised by its underlined link view; only the third article should
            // have one.
            boolean roadblock = detail.findViewById(R.id.underlinedLink) != null;
            // the service lets two articles a month be read; the third meets the roadblock
            assertEquals(titles[i], i == 2, roadblock);
            // The first two details are closed so the next follow from the section picks up the
            // next article; the third stays open for the checks below.
            if (i < 2) {
                detail.finish();
                AppDriver.settle(500);
            }
        }
        List<String> texts = AppDriver.visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(detail.getString(R.string.subscribe_button)));
        // the two articles read are the month's two free ones, in white on the dark page
        TextHost count = (TextHost) detail.findViewById(R.id.sourceTitle);
        assertEquals("2 of 2 free articles this month", count.getText().toString());
        assertEquals(Color.WHITE, count.getTextColorValue());
        // Tapping the roadblock's login must start the service's sign-in screen for this service
        // and close the detail.
        assertTrue(AppDriver.click(detail, detail.getString(R.string.login_title)));
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(ServiceLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("nytimes", login.getStringExtra("service"));
        assertTrue(detail.isFinishing());
    }
}
