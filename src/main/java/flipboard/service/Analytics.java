/*
 * Keeps the hint texts by id and the set of hint ids already shown, and shows each hint at most
 * once in a popup below a view. setHints swaps in the id map, while reload and wipeUsage bring the
 * shown set in line with the "hints_shown" string set in the "flipboard_settings" preferences.
 * showHint records the id there before it builds the popup. The object's monitor guards hints,
 * shown and showAll, and all view and popup work runs outside it. The constructor publishes the
 * object as the static instance and loads the saved state at once.
 */
package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.json.JsonMap;
import flipboard.util.AppLog;

import java.util.HashSet;
import java.util.Set;

/**
 * The hints of hints.json: short texts shown once next to a screen element the first time the
 * user sees it. Which hints were shown is kept in the settings; the debug setting
 * "enable_all_hints" shows them every time.
 */
public final class Analytics {
    static final AppLog log = AppLog.getLogger("hints");
    static final String SHOWN = "hints_shown";
    /**
     * Milliseconds after a successful show at which a HintTimeoutRunnable is posted on the label.
     */
    static final long SHOW_TIME = 5000;

    /**
     * Set by the constructor, so the most recently built object is the one held here.
     */
    public static Analytics instance;

    private JsonMap hints = new JsonMap();
    private final Set<String> shown = new HashSet<String>();
    private boolean showAll;

    public Analytics() {
        instance = this;
        reload();
    }

    static SharedPreferences prefs() {
        return FlipboardApplication.instance.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
    }

    /**
     * Takes the hints of a new hints.json: hint id to a map with its "text".
     */
    public synchronized void setHints(JsonMap hints) {
        // A null map becomes an empty one so textOf never dereferences null; every lookup then
        // yields null, and register and showHint do nothing.
        this.hints = hints != null ? hints : new JsonMap();
    }

    /**
     * Reads again which hints were shown and whether all hints are to be shown.
     */
    public synchronized void reload() {
        SharedPreferences prefs = prefs();
        // This setting is read only here, so a change takes effect at the next reload.
        showAll = prefs.getBoolean("enable_all_hints", false);
        shown.clear();
        // The set returned by getStringSet must not be modified, so its ids are copied into our
        // own set; the clear first drops ids from an earlier load.
        shown.addAll(prefs.getStringSet(SHOWN, new HashSet<String>()));
    }

    /**
     * Forgets which hints were shown, so they show again.
     */
    public synchronized void wipeUsage() {
        shown.clear();
        // The in-memory clear is what showHint checks straight away, while apply writes the
        // removal in the background.
        prefs().edit().remove(SHOWN).apply();
    }

    /**
     * Makes the view the place of the hint: the hint shows there once the view is laid out.
     */
    public void register(final View view, final String hintId) {
        // A hint without text is never posted; showHint looks the text up again, since setHints
        // may replace the map before the runnable runs.
        if (view != null && textOf(hintId) != null) {
            view.post(new HintShowRunnable(this, view, hintId));
        }
    }

    /**
     * Shows the hint next to the view now, unless it was shown before, the view is not on screen
     * or the "show_hints" setting is off.
     */
    public void showHint(View view, String hintId) {
        String text = textOf(hintId);
        // A null window token means the view is not attached, so there is nowhere to anchor the
        // popup.
        if (view == null || text == null || view.getWindowToken() == null || !view.isShown()
                || !prefs().getBoolean("show_hints", true)) {
            return;
        }
        synchronized (this) {
            // With showAll the id is still added and saved, so turning the setting off later keeps
            // the hint hidden.
            if (!showAll && shown.contains(hintId)) {
                return;
            }
            shown.add(hintId);
            // A fresh copy is stored because the preferences may keep the passed set by reference,
            // and later edits to the live set would then go unsaved.
            prefs().edit().putStringSet(SHOWN, new HashSet<String>(shown)).apply();
        }
        TextView label = new TextView(view.getContext());
        label.setText(text);
        label.setTextColor(0xffffffff);
        label.setBackgroundColor(0xe0202020);
        // Eight density-independent pixels turned into pixels, e.g. 16 at a density of 2.0.
        int padding = (int) (8 * view.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        final PopupWindow popup = new PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        label.setOnClickListener(new HintDismissListener(popup));
        try {
            // The id was saved before this point, so a hint whose popup cannot attach (e.g. the
            // window left in between) still counts as shown and gets no timeout.
            popup.showAsDropDown(view);
        } catch (RuntimeException e) {
            log.warn("cannot show hint %s: %s", hintId, e);
            return;
        }
        label.postDelayed(new HintTimeoutRunnable(popup), SHOW_TIME);
    }

    /**
     * Synchronized because setHints may replace the map from another thread; an entry that is not
     * a JsonMap yields null, like a missing id.
     */
    private synchronized String textOf(String hintId) {
        Object hint = hints.get(hintId);
        if (hint instanceof JsonMap) {
            return ((JsonMap) hint).getString("text");
        }
        return null;
    }
}
