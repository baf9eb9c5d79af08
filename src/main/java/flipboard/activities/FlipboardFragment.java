package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;

import flipboard.app.IdRes;
import flipboard.gui.actionbar.FLActionBar;

/**
 * Fragment that marks every intent it starts as launched by a Flipboard activity.
 */
public class FlipboardFragment extends Fragment {

    @Override
    public void startActivity(Intent intent) {
        // An existing value is kept, so a caller can set it to false beforehand.
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * True if the fragment is attached to an activity.
     */
    protected boolean attached;

    /**
     * The flag is set before super runs, so code running during attach already sees it.
     */
    @Override
    public void onAttach(Activity activity) {
        attached = true;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // The flag is cleared before super.onDetach.
        attached = false;
        super.onDetach();
    }

    /**
     * @return the action bar in this fragment's view; null if there is none.
     */
    public FLActionBar getActionBar() {
        View view = getView();
        // Null before onCreateView or after the view is destroyed.
        return view != null ? (FLActionBar) view.findViewById(IdRes.action_bar) : null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        FLActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.refreshMenu();
        }
    }

    private Intent launchIntent;
    private int requestCode;

    /**
     * Sets the intent that launched this fragment and resets the request code.
     */
    protected final void setLaunchIntent(Intent launchIntent) {
        this.launchIntent = launchIntent;
        // -1 means no request code is pending.
        this.requestCode = -1;
    }

    /**
     *
     * @return intent that launched this fragment; never null.
     */
    public final Intent getLaunchIntent() {
        // Created lazily and kept, so later calls return the same object.
        if (launchIntent == null) {
            launchIntent = new Intent();
        }
        return launchIntent;
    }
}
