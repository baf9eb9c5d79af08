package flipboard.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.lang.reflect.Method;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's activity shows a managed dialog by calling only onCreateDialog(int); the platform
 * calls onCreateDialog(int, Bundle), which is the one the app's activities override. This shows
 * the dialog as the platform does.
 */
@Implements(Activity.class)
public class ShadowDialogActivity extends ShadowActivity {

    @RealObject
    private Activity realActivity;

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        try {
            // Looked up on Activity itself, but invoke still dispatches to the subclass's
            // override. setAccessible is needed because the method is protected.
            Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
            create.setAccessible(true);
            Dialog dialog = (Dialog) create.invoke(realActivity, id, args);
            // No dialog for this id: nothing is prepared or shown, and false is returned, as the
            // platform does.
            if (dialog == null) {
                return false;
            }
            // Prepare runs before show, so an override can fill the dialog from args.
            Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, Bundle.class);
            prepare.setAccessible(true);
            prepare.invoke(realActivity, id, dialog, args);
            dialog.show();
            return true;
        } catch (ReflectiveOperationException e) {
            // The reflective calls throw checked exceptions that the overridden signature cannot
            // declare.
            throw new IllegalStateException(e);
        }
    }
}
