/*
 * Debug screen that lists layout templates from an adapter that also handles taps on them. The
 * screen is inflated by hand: in TV mode the list is swapped for a two-column grid using the same
 * adapter, otherwise the inflated list is used. The action bar is switched to the inverted style.
 */
package flipboard.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import flipboard.app.DimenIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.ActionBarStyle;
import flipboard.gui.actionbar.FLActionBar;

/**
 * A debug menu that lists the layout templates
 */
public class DebugLayoutActivity extends FlipboardActivity {
    int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources r = getResources();
        // Cell size in pixels, read from the debug dimension.
        cellSize = r.getDimensionPixelSize(DimenIds.debug_cell_size);

        setContentView(LayoutRes.debug_layout_list);
        // A separate copy of the layout is inflated so views can be changed before it replaces the
        // content set above.
        ViewGroup contentView = (ViewGroup) View.inflate(this, LayoutRes.debug_layout_list, null);
        DebugSectionAdapter adapter = new DebugSectionAdapter(this);
        if (FlipboardApplication.instance.isTvMode()) {
            // In TV mode the list is removed and a two-column grid with the same adapter and click
            // handling is added in its place.
            contentView.removeView(contentView.findViewById(IdRes.template_list));
            GridView gridView = new GridView(this);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(2);
            gridView.setOnItemClickListener(adapter);
            contentView.addView(gridView);
        } else {
            ListView listView = (ListView) contentView.findViewById(IdRes.template_list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        }
        ((FLLabelTextView) contentView.findViewById(IdRes.template_title)).setText("Layout templates");

        setContentView(contentView);
        final FLActionBar actionBar = getFlipboardActionBar();
        actionBar.setStyle(ActionBarStyle.INVERTED);
    }
}
