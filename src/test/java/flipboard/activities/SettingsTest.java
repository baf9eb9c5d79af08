package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import flipboard.app.AppDriver;
import flipboard.app.ShadowDialogActivity;
import flipboard.app.TestApplication;

/**
 * Job 7: the settings screen lists its rows, and a choice made through the font size row is
 * stored in the settings the app reads.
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
        Activity activity = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        List<String> texts = AppDriver.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Settings", "Display", "Font size")));

        assertTrue(AppDriver.clickItem(activity.getWindow().getDecorView(), "Font size"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(AppDriver.clickItem(dialog.getWindow().getDecorView(), "Huge"));

        assertEquals(150, activity.getSharedPreferences("flipboard_settings", Activity.MODE_PRIVATE).getInt("font_size", 100));
    }
}
