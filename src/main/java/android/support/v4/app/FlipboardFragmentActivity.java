package android.support.v4.app;

import android.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

// The app's own base on the support FragmentActivity: the fragment manager for dialogs, state
// retained across a configuration change, and the action bar setup after each content change.
public class FlipboardFragmentActivity extends FragmentActivity {

    /**
     * The fragment manager that dialog fragments are shown in.
     */
    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * Returns the object to keep across a configuration change; getRetainedState hands it to the
     * new instance. Subclasses that keep work running over a rotation override this.
     */
    public Object onRetainState() {
        return null;
    }

    /**
     * The object that onRetainState returned in the previous instance, or null on a fresh start.
     */
    public final Object getRetainedState() {
        return getLastCustomNonConfigurationInstance();
    }

    /**
     * Final so subclasses keep state only through onRetainState; the support library returns this
     * value from getLastCustomNonConfigurationInstance in the next instance.
     */
    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        return onRetainState();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super, so the new content is in place before the bar is set up. The same
        // applies to the other two overloads.
        setupActionBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupActionBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupActionBar();
    }

    /**
     * Runs after every content change. The screens draw their own action bar in their layouts, so
     * the platform one is hidden; subclasses then set up their own.
     */
    protected void setupActionBar() {
        ActionBar actionBar = getActionBar();
        // getActionBar is null when the theme has no platform action bar. The isShowing check
        // skips a hide that would have no effect.
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
    }
}
