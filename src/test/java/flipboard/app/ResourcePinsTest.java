/*
 * Checks under Robolectric that the ids in ResourceIds and Styleables resolve to the expected
 * resources: the tablet boolean by its entry name and its value on narrow and wide screens, and a
 * text style attribute read back through its styleable array.
 */
package flipboard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The numbers that ResourceIds and Styleables hold must name the resources that res/ declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePinsTest {

    @Test
    public void tabletBoolFollowsScreenWidth() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("screenIsTabletSized", res.getResourceEntryName(ResourceIds.screenIsTabletSized));
        // With no qualifiers, Robolectric's default device is narrower than 600dp, so the boolean
        // takes its phone value, false.
        assertFalse(res.getBoolean(ResourceIds.screenIsTabletSized));
        // getBoolean throws if the id names no boolean, so this also checks that layoutIdAlt is a
        // boolean resource.
        assertFalse(res.getBoolean(ResourceIds.layoutIdAlt));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletBoolIsSetOnWideScreens() {
        // The sw600dp qualifier makes the configuration wide enough for the tablet value, true.
        assertTrue(RuntimeEnvironment.getApplication().getResources().getBoolean(ResourceIds.screenIsTabletSized));
    }

    @Test
    public void textStyleAttributeIsReadThroughItsStyleable() {
        Application app = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fontStyle, "boldSerif").build();
        // The returned array follows the order of Styleables.flTextView, so index 0 only holds
        // fontStyle if it is that array's first entry.
        TypedArray arr = app.obtainStyledAttributes(attrs, Styleables.flTextView);
        assertEquals("boldSerif", arr.getString(0));
        // The TypedArray goes back to its pool, so it must not be read after this.
        arr.recycle();
    }
}
