package flipboard.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import flipboard.model.FeedItem2;

/**
 * Drives the app under Robolectric as a user would: starts activities through the intents the
 * app sends, lets the main thread and the background work run, and reads what is on screen.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * Starts the launcher activity and follows each activity it starts; returns the last one.
     */
    public static Activity launch() {
        // Limited to the app's own package, so only its launcher activity resolves.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // start needs an explicit component to find the class to build.
        launcher.setClassName(RuntimeEnvironment.getApplication(), name);
        return follow(start(launcher));
    }

    /**
     * Starts the activity of the intent and lets it settle.
     */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs the activity through create, start and resume.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            settle(5000);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Follows the activities that the given one starts, until one starts no other; a screen that
     * finished is paused on the way, as the platform does.
     */
    public static Activity follow(Activity activity) {
        // At most 10 hops; the tenth screen is returned even if it starts another.
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component (not aimed at an app screen) ends the chain.
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            System.out.println("-> " + next.getComponent().getClassName());
            if (activity.isFinishing()) {
                // the platform pauses a finished screen once it starts the next one
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            }
            activity = start(next);
        }
        return activity;
    }

    /**
     * Runs the main thread's tasks and waits (bounded) for background work to post its results.
     */
    public static void settle(long millis) {
        // A wall-clock bound; the loop runs at least once, so settle(0) still does one round.
        long end = System.currentTimeMillis() + millis;
        do {
            // the main thread's clock moves on with the wait, so delayed tasks run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives background threads time to post their results to the main
                // thread.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait ends early.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        // A last idle runs whatever the final round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The texts of the visible text views under the view, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view or one with no visible area on screen adds nothing, and neither do its
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only texts are skipped, and texts are trimmed; findText matches untrimmed
            // text.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        } else if (view instanceof flipboard.gui.TextHost) {
            CharSequence text = ((flipboard.gui.TextHost) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Clicks the visible view that shows the given text, as a user's tap would; false if none does.
     */
    public static boolean click(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            return false;
        }
        // Clicks the matching view itself; tap instead climbs to the nearest view with a listener.
        view.performClick();
        settle(3000);
        return true;
    }

    /**
     * Taps the row of a visible list under the view that shows the given text, as a user's tap on
     * a list row would; false if no row does.
     */
    public static boolean clickItem(View root, String text) {
        View row = row(root, text);
        if (row == null) {
            return false;
        }
        // row returns a direct child of a ListView, so its parent is the list.
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // Goes through the list's item click, with the row's position and id, as a tap on a row
        // does.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle(3000);
        return true;
    }

    /**
     * The row of a visible list under the view that shows the given text, or null.
     */
    public static View row(View root, String text) {
        // Only rows laid out as children are looked at; rows scrolled out of view are not found.
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (findText(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the visible view that shows the given text where a user's finger would land on it: the
     * nearest view holding it that listens for clicks; false if none does.
     */
    public static boolean tap(Activity activity, String text) {
        return tap(activity.getWindow().getDecorView(), text);
    }

    /**
     * Taps the visible view under root (a popup's content, for example) that shows the given
     * text, as {@link #tap(Activity, String)} does; false if none does.
     */
    public static boolean tap(View root, String text) {
        View view = findText(root, text);
        // Climbs to the nearest ancestor with a click listener; the decor view's parent is not a
        // View, which ends the climb.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            return false;
        }
        view.performClick();
        settle(3000);
        return true;
    }

    /**
     * Taps the text on the screen and returns the screen that the tap opens.
     */
    public static Activity open(Activity from, String text) {
        Assert.assertTrue(text, tap(from, text));
        Activity next = follow(from);
        settle(2000);
        return next;
    }

    /**
     * Opens the overflow menu of the screen's bar and taps the entry; without it, closes the menu.
     */
    public static boolean menu(Activity activity, String entry) {
        // The overflow button opens the menu as a popup.
        activity.findViewById(IdRes.menuMore).performClick();
        settle(500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        boolean tapped = popup != null && popup.isShowing() && tap(popup.getContentView(), entry);
        // When the entry is not tapped, the popup is closed so the screen is left without the
        // menu.
        if (!tapped && popup != null) {
            popup.dismiss();
            settle(100);
        }
        return tapped;
    }

    /**
     * Taps the entry of the screen's overflow menu; returns the screen it opens.
     */
    public static Activity openMenu(Activity activity, String entry) {
        Assert.assertTrue(entry, menu(activity, entry));
        return follow(activity);
    }

    /**
     * The texts of the shown dialog: its title, entries and buttons.
     */
    public static List<String> entries() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test when no dialog was shown.
        Assert.assertNotNull("a dialog", dialog);
        return visibleTexts(dialog.getWindow().getDecorView());
    }

    /**
     * Taps the entry or button of the shown dialog.
     */
    public static void choose(String entry) {
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A list entry is tried first, then any button or view that takes the tap.
        Assert.assertTrue(entry, clickItem(decor, entry) || tap(decor, entry));
    }

    /**
     * The first shown view under the view with the id whose tag is an item: an item's button.
     */
    public static View find(View view, int id) {
        // Only the view's own visibility is checked, not its window's.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The item tag sets item buttons apart from other views with the same id.
        if (view.getId() == id && view.getTag() instanceof FeedItem2) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first shown view under the view of the type.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The visible view under the view that shows the given text, or null.
     */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof flipboard.gui.TextHost && ((flipboard.gui.TextHost) view).getText() != null
                && text.contentEquals(((flipboard.gui.TextHost) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws the activity's window into a PNG file.
     */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // An activity not yet laid out is drawn at 480 × 800.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless; the quality value of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
