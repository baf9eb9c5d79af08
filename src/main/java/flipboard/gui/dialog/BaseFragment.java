package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Base of the app's fragments. Shown with {@link #show(FragmentManager, String)} it is a dialog in
 * the given style; added to a layout it is a plain fragment.
 */
public class BaseFragment extends DialogFragment {

    /**
     * Shows the dialog full-bleed in the given theme, without a title.
     */
    public final void setDialogStyle(int theme) {
        setStyle(STYLE_NO_TITLE, theme);
    }

    /**
     * Sets a new fragment's defaults, before any field its creator sets: a dialog without a title.
     */
    protected final void initialize() {
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * Readies the fragment to be shown (again) as a dialog.
     */
    protected final void prepare() {
        setShowsDialog(true);
    }

    /**
     * Dismisses the dialog when it is showing; does nothing for an embedded fragment or one
     * already gone.
     */
    public final void dismissDialog() {
        if (getShowsDialog() && getFragmentManager() != null && isAdded()) {
            dismissQuietly();
        }
    }

    /**
     * Dismisses without failing when the activity already saved its state.
     */
    protected final void dismissQuietly() {
        try {
            dismiss();
        } catch (IllegalStateException e) {
            // the activity saved its state: the dialog is closed, and the fragment goes too so
            // that it is not restored with the activity
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Lets the fragment handle the back key; returns true when it did.
     */
    public boolean onBackPressed() {
        return false;
    }
}
