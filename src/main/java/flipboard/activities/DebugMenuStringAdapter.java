/*
 * Backs a list view with the activity's menuItems, one text row per entry, reading the list
 * through the activity on every call instead of keeping its own reference.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.TextHost;

/**
 * Adapter for the debug menu's list of strings.
 */
final class DebugMenuStringAdapter extends BaseAdapter {
    final DebugMenuActivity activity;
    DebugMenuStringAdapter(DebugMenuActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Delegates to the one-argument constructor and ignores the byte.
     */
    DebugMenuStringAdapter(DebugMenuActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final Object getItem(int position) {
        return activity.menuItems != null ? activity.menuItems.get(position) : null;
    }

    @Override
    public final int getCount() {
        // A null menuItems list counts as empty, so the list view never asks getView to read it.
        return activity.menuItems != null ? activity.menuItems.size() : 0;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is rebound in place; only a new row is inflated, without a parent.
            convertView = activity.getLayoutInflater().inflate(LayoutRes.debugMenuTextItem, null);
        }

        TextHost textView = (TextHost) convertView.findViewById(IdRes.debugMenuText);
        if (textView != null) {
            // Entries must be CharSequence values, or this cast throws.
            CharSequence title = (CharSequence) activity.menuItems.get(position);
            textView.setText(title);
        }

        return convertView;
    }
}
