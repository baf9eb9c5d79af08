package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.gui.TextHost;
import flipboard.model.AdItem;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

/**
 * Pagebox shown as a list: the pagebox's title above one row per promoted section, each with its
 * image and title. A tap on a row opens that section.
 */
public class PageboxList extends LinearLayout implements AdItemRenderer {
    public static final int LAYOUT_RES = LayoutRes.pagebox_list;

    FeedItem2 item;
    /**
     * The pagebox shown; its items are the promoted sections.
     */
    AdItem data;
    TextHost titleView;
    LinearLayout rows;

    public PageboxList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The context must be an Activity, since the view registers itself for its context menu.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        titleView = (TextHost) findViewById(IdRes.title);
        rows = (LinearLayout) findViewById(IdRes.list_rows);
    }

    /**
     * The view is tagged with its item; the section is not kept.
     */
    @Override
    public final void bind(Section section, FeedItem2 feedItem2) {
        this.item = feedItem2;
        setTag(feedItem2);
    }

    /**
     * Builds the rows from the pagebox's items.
     */
    @Override
    public final void setAd(AdItem ad) {
        data = ad;
        // Rows are cleared before the null check, so a null ad leaves an empty list.
        rows.removeAllViews();
        if (data == null) {
            return;
        }
        // A new ad without a title leaves the previous title text in place.
        if (data.title != null) {
            titleView.setText(data.title);
        }
        if (data.items != null) {
            for (FeedItem2 entry : data.items) {
                View row = View.inflate(getContext(), LayoutRes.pagebox_item, null);
                // Each row carries its own item, so a tap can tell which section to open.
                row.setTag(entry);
                ((TextHost) row.findViewById(IdRes.title)).setText(entry.title);
                if (entry.image != null) {
                    ((FLImageView) row.findViewById(IdRes.pageboxImage)).setImage(entry.image);
                }
                // Zero height with weight 1 gives each row an equal share of a vertical list's
                // height, e.g. a quarter each for four items.
                rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            }
        }
    }

    @Override
    public final FeedItem2 getItem() {
        return this.item;
    }

    @Override
    public final void recycle() {

    }
}
