/*
 * List adapter for the dream settings screen, with a fixed two rows: a header and a row showing
 * the current fetch policy. The row text reads the settings object's fetchPolicy and labels each
 * time a view is built, so notifyDataSetChanged refreshes it.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.TextHost;

final class SettingsAdapter extends BaseAdapter {
    final FlipboardDreamSettings settings;

    SettingsAdapter(FlipboardDreamSettings flipboarddreamsettings) {
        super();
        settings = flipboarddreamsettings;
    }

    public final int getCount() {
        return 2;
    }

    public final Object getItem(int i) {
        // Rows carry no data objects, so callers get null.
        return null;
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * Row 0 is the header type and every other position is the item type, which matches the two
     * view types.
     */
    public final int getItemViewType(int i) {
        byte byte0;
        if (i == 0) {
            byte0 = 0;
        } else {
            byte0 = 1;
        }
        return byte0;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        if (i == 0) {
            if (view == null) {
                view = settings.getLayoutInflater().inflate(LayoutRes.settings_header, null);
            }
            ((TextHost) view.findViewById(IdRes.header_title)).setText("");
        } else if (i == 1) {
            // The item row is inflated fresh every time, and any recycled view is ignored.
            view = settings.getLayoutInflater().inflate(LayoutRes.settings_item, null);
            TextHost cytexthost = (TextHost) view.findViewById(IdRes.item_title);
            TextHost cytexthost1 = (TextHost) view.findViewById(IdRes.item_subtitle);
            cytexthost.setText(settings.getResources().getString(StringIds.fetch_items_title));
            // The label is picked by the policy's ordinal; for example, NEVER (ordinal 2) uses
            // fetchPolicyLabels[2].
            cytexthost1.setText(settings.getResources().getString(settings.fetchPolicyLabels[settings.fetchPolicy.ordinal()]));
            cytexthost1.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
