/*
 * Lays out a list of magazines as ViewPager pages of six thumbnails, in two rows of three.
 * setMagazines must be called before the pager asks for its count. setSelectedMagazine marks a
 * magazine to preselect the first time its thumbnail is built. Each page is built fresh in
 * instantiateItem and removed in destroyItem, and getItemPosition makes the pager rebuild every
 * page after a data change.
 */
package flipboard.activities;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import flipboard.app.DimenIds;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.MagazineThumbView;
import flipboard.model.Magazine;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public final class MagazinePagerAdapter extends PagerAdapter {
    /**
     * Must be a ShareActivity, since a preselected thumbnail calls back into it.
     */
    private Context context;
    private List<Magazine> magazines;
    /**
     * Pending preselection; it is cleared once a matching thumbnail has been built, so it applies
     * only once.
     */
    private Magazine selectedMagazine;

    MagazinePagerAdapter(Context context) {
        this.context = context;
    }

    public final void setMagazines(List<Magazine> magazines) {
        this.magazines = magazines;
    }

    public final void setSelectedMagazine(Magazine magazine) {
        selectedMagazine = magazine;
    }

    @Override
    public final int getItemPosition(Object obj) {
        // -2 is POSITION_NONE: every existing page counts as changed, so notifyDataSetChanged
        // rebuilds all pages from the current list.
        return -2;
    }

    /**
     * Rounds up so a partial last page still counts: 7 magazines give ceil(1.17) = 2 pages, and 0
     * give 0.
     */
    @Override
    public final int getCount() {
        // six magazines per page
        return (int)Math.ceil(magazines.size() / 6.0F);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == (View)obj;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int pageNum) {
        LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(LayoutRes.magazine_page, null);
        int colsPerRow = 3;
        // Page n covers list indices 6n to 6n+5, with the end clamped to the list size. For
        // example, page 1 of 7 magazines covers index 6 only.
        int rowStartIndex = pageNum * 6;
        int rowEndIndex = rowStartIndex + 6;
        List<MagazineThumbView> pageMagazineViews = new ArrayList<MagazineThumbView>();
        if (rowEndIndex > magazines.size()) {
            rowEndIndex = magazines.size();
        }
        // Throws IndexOutOfBoundsException when the page's start index is past the end of the
        // list.
        magazines.get(rowStartIndex);
        List<Magazine> pageMagazines = magazines.subList(rowStartIndex, rowEndIndex);
        int numRows = 2;

        for (int i = 0; i < numRows; i++) { //rows
            LinearLayout rowLayout = null;
            if (i == 0) {
                rowLayout = (LinearLayout)layout.findViewById(IdRes.top_row);
            } else if (i == 1) {
                rowLayout = (LinearLayout)layout.findViewById(IdRes.bottom_row);
            } else {
                rowLayout = (LinearLayout)LayoutInflater.from(context).inflate(LayoutRes.magazine_row, null);
                layout.setWeightSum(i + 1);
            }

            for (int j = 0; j < colsPerRow; ++j) { //cols
                // A position within the page maps to row index / 3 and column index % 3. For
                // example, index 4 lands in row 1, column 1. Slots past the page's last magazine
                // are left empty.
                int index = (i * colsPerRow) + j;
                if (index < pageMagazines.size()) {
                    MagazineThumbView magazineView;
                    Magazine magazineSingleContainer = pageMagazines.get(index);
                    // Placeholders get the placeholder layout and no click listener, so they can
                    // be neither selected nor preselected.
                    if (magazineSingleContainer instanceof PlaceholderMagazine) {
                        magazineView = (MagazineThumbView)LayoutInflater.from(context).inflate(LayoutRes.magazine_thumb_placeholder, null);
                        magazineView.bindMagazine(magazineSingleContainer);
                    } else {
                        magazineView = (MagazineThumbView)LayoutInflater.from(context).inflate(LayoutRes.magazine_thumb, null);
                        magazineView.setOnClickListener(new MagazineClickListener(this));
                        magazineView.bindMagazine(magazineSingleContainer);
                        // Magazines match by remoteId. The thumbnail is marked selected and the
                        // activity is told about it. The pending selection is then cleared so
                        // later rebuilds of the page do not select it again.
                        if (selectedMagazine != null && selectedMagazine.remoteId.equals(magazineSingleContainer.remoteId)) {
                            magazineView.setSelected(true);
                            selectedMagazine = null;
                            ((ShareActivity)context).selectMagazine(magazineView);
                        }
                    }

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.leftMargin = context.getResources().getDimensionPixelSize(DimenIds.magazine_thumb_margin);
                    magazineView.setLayoutParams(params);
                    // Each thumbnail sits in its own RelativeLayout with zero width and weight 1,
                    // so the filled columns of a row share its width by weight.
                    RelativeLayout container = new RelativeLayout(context);
                    container.addView(magazineView);
                    container.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
                    rowLayout.addView(container);
                    pageMagazineViews.add(magazineView);
                }
            }

        }

        ((ViewPager)viewGroup).addView(layout);
        // The page layout itself is the key object, which isViewFromObject compares by identity.
        return layout;
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int position, Object obj) {
        View view = (View)obj;
        ((ViewPager)viewgroup).removeView(view);
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        // The page_title format gets the 1-based page number, so position 0 yields page 1.
        String pageTitleFormat = context.getResources().getString(StringIds.page_title).toLowerCase();
        Object args[] = new Object[1];
        args[0] = Integer.valueOf(i + 1);
        return StringUtil.format(pageTitleFormat, args);
    }
}
