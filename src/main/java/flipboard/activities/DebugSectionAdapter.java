/*
 * List adapter and item-click handler for the debug layout screen. It lists the DebugSection
 * objects in FlipboardApplication.instance.layouts, building each row from scratch as a name line,
 * a description line and a row of SectionPreviewView previews: a portrait one always, and a
 * landscape one in TV mode. A click replaces the activity's content with a DebugSectionFragment
 * whose arguments carry the section name, so a recreated fragment can find the section again.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import flipboard.app.DimenIds;
import flipboard.app.FlipboardApplication;
import flipboard.gui.FLStaticTextView;
import flipboard.model.DebugSection;

import java.util.List;

final class DebugSectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final DebugLayoutActivity activity;
    /**
     * Refers to the application's own list rather than a copy, so getCount and the rows follow any
     * change made to that list.
     */
    List<DebugSection> sections;

    DebugSectionAdapter(DebugLayoutActivity debugLayoutActivity) {
        this.sections = FlipboardApplication.instance.layouts;
        this.activity = debugLayoutActivity;
    }

    /**
     * Delegates to the one-argument constructor; the byte argument is ignored.
     */
    DebugSectionAdapter(DebugLayoutActivity debugLayoutActivity, byte b) {
        this(debugLayoutActivity);
    }

    @Override
    public final Object getItem(int i) {
        return getSection(i);
    }

    @Override
    public final int getCount() {
        return this.sections.size();
    }

    private DebugSection getSection(int i) {
        return this.sections.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Positions double as ids; hasStableIds is not overridden, so BaseAdapter's default of
        // false applies.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        DebugSection section = getSection(i);
        // convertView is never reused; a fresh view tree is built for every row.
        LinearLayout linearLayout = new LinearLayout(this.activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int dimension = this.activity.getResources().getDimensionPixelSize(DimenIds.itemPadding);
        linearLayout.setPadding(dimension, dimension, dimension, dimension);
        FLStaticTextView fLStaticTextView = new FLStaticTextView(this.activity);
        fLStaticTextView.setText("Name: " + section.name);
        linearLayout.addView(fLStaticTextView);
        FLStaticTextView fLStaticTextView2 = new FLStaticTextView(this.activity);
        fLStaticTextView2.setText("Description: " + section.description);
        linearLayout.addView(fLStaticTextView2);
        LinearLayout linearLayout2 = new LinearLayout(this.activity);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 10 (weight 15 for the second preview) splits the row 10:15.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10.0f);
        linearLayout2.addView(new SectionPreviewView(this.activity, this.activity, section, true), layoutParams);
        if (FlipboardApplication.instance.isTvMode()) {
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 15.0f);
            // In TV mode the landscape preview is separated from the portrait one by the
            // activity's cellSize as a left margin.
            layoutParams.leftMargin = this.activity.cellSize;
            linearLayout2.addView(new SectionPreviewView(this.activity, this.activity, section, false), layoutParams);
        }
        linearLayout.addView(linearLayout2);
        return linearLayout;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DebugSection section = getSection(position);
        DebugSectionFragment debugSectionFragment = new DebugSectionFragment(this, section);
        Bundle args = new Bundle();
        args.putString("name", section.name);
        debugSectionFragment.setArguments(args);
        // Swapping the fragment into android.R.id.content replaces the list on screen; no
        // back-stack entry is added here.
        this.activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, debugSectionFragment).commit();
    }
}
