/*
 * Lists feed items in the debug menu, binding each row's image, title and a date-and-time subtitle
 * from the item at that position. The list is held by reference and may be null, which reads as an
 * empty list.
 */
package flipboard.activities;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.gui.TextHost;

import java.util.List;

/**
 * Adapter that knows how to display a list of feed items.
 */
final class FeedItemListAdapter extends BaseAdapter {
    final DebugMenuActivity activity;
    List<flipboard.model.FeedItem2> items;

    public FeedItemListAdapter(DebugMenuActivity activity, List<flipboard.model.FeedItem2> items) {
        super();
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in place; only a new row is inflated, without a parent.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(LayoutRes.debugMenuImageItem, null);
        }

        FLImageView itemImageView = (FLImageView) convertView.findViewById(IdRes.debugMenuImage);
        if (itemImageView != null) {
            // Each of the three child views is optional, and a row that lacks one skips that
            // binding; the image view receives the whole feed item.
            itemImageView.setItem(items.get(position));
        }

        TextHost textView1 = (TextHost) convertView.findViewById(IdRes.debugMenuTitle);
        if (textView1 != null) {
            textView1.setText(items.get(position).getTitle());
        }

        TextHost textView2 = (TextHost) convertView.findViewById(IdRes.debugMenuSubtitle);
        if (textView2 != null) {
            // The item's creation time is in seconds. Multiplying by 1000 gives epoch milliseconds
            // for DateUtils, e.g. 1500000000 becomes 1500000000000.
            long ms = items.get(position).dateCreated * 1000l;
            // The first call formats the time with default flags and the second with
            // FORMAT_SHOW_TIME; both use the same millisecond value and are joined by " at ".
            textView2.setText(DateUtils.formatDateTime(activity, ms, 0) + " at " + DateUtils.formatDateTime(activity, ms, DateUtils.FORMAT_SHOW_TIME));
        }

        return convertView;
    }

}
