/*
 * Backs the debug menu's list of sections, which may be null and then reads as empty. Each row
 * shows the section's selected item as its image and the section's title.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.gui.TextHost;
import flipboard.service.Section;

import java.util.List;

/**
 * Adapter that lists sections in the debug menu.
 */
final class SectionListAdapter extends BaseAdapter {
    final DebugMenuActivity activity;
    List<Section> sections;

    public SectionListAdapter(DebugMenuActivity activity, List<Section> sections) {
        super();
        this.activity = activity;
        this.sections = sections;
    }

    @Override
    public final Object getItem(int position) {
        return sections != null ? sections.get(position) : null;
    }

    @Override
    public final int getCount() {
        return sections != null ? sections.size() : 0;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // New rows are inflated without a parent; recycled rows are rebound in place.
            convertView = activity.getLayoutInflater().inflate(LayoutRes.debugMenuImageItem, null);
        }

        // Unlike the title view, the image view is not null-checked, so the row layout must
        // contain it.
        FLImageView itemImageView = (FLImageView) convertView.findViewById(IdRes.debugMenuImage);
        itemImageView.setItem(sections.get(position).getSelectedItem());

        TextHost textView1 = (TextHost) convertView.findViewById(IdRes.debugMenuTitle);
        if (textView1 != null) {
            String title = sections.get(position).getTitle();
            textView1.setText(title);
        }

        return convertView;
    }
}
