/*
 * Shows a list feed item as a tablet tile with one row per status in its listItems, stacked top to
 * bottom at equal heights. The outer view owns the rows container and rebuilds every row on each
 * bind. Each row, a ListItem, shows one status and listens to that status's root item for section
 * events, refreshing itself on the main thread. A row stops listening when it leaves the window,
 * so rows dropped by a rebind stop getting events.
 */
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
import flipboard.model.FeedItem2;
import flipboard.model.FeedSectionRef;
import flipboard.model.SectionEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.TextUtil;

/**
 * Tablet tile for a list item: the status updates it gathers, one row each, top to bottom.
 */
public class ListItemTablet extends LinearLayout implements SectionItemActions {
    public static final int LAYOUT_RES = LayoutRes.list_item_tablet;

    FeedItem2 item;
    LinearLayout rows;

    public ListItemTablet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The context must be an Activity, or the cast for the context menu fails.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        rows = (LinearLayout) findViewById(IdRes.list_rows);
    }

    @Override
    public final void bind(Section section, FeedItem2 feedItem2) {
        this.item = feedItem2;
        setTag(feedItem2);
        // Clearing first keeps a rebind from piling new rows onto old ones; rows removed while
        // attached get detached, and so they drop their listeners.
        rows.removeAllViews();
        // listItems must not be null; an empty list leaves the tile with no rows.
        for (FeedItem2 status : feedItem2.listItems) {
            ListItem row = (ListItem) View.inflate(getContext(), LayoutRes.list_item_tablet_row, null);
            // Height 0 with weight 1 splits the container's height evenly, so three statuses get a
            // third each.
            rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            row.bind(status);
        }
    }

    @Override
    public final FeedItem2 getItem() {
        return this.item;
    }

    @Override
    public final void recycle() {

    }

    /**
     * One status of the list: the author's avatar and name, the status text and its age. A
     * click on the row opens the status like any status item.
     */
    public static final class ListItem extends LinearLayout implements FeedSectionRef {
        FeedItem2 status;
        FLImageView avatarView;
        TextHost authorView;
        TextHost textView;
        TextHost dateView;

        public ListItem(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            avatarView = (FLImageView) findViewById(IdRes.avatar);
            authorView = (TextHost) findViewById(IdRes.title);
            textView = (TextHost) findViewById(IdRes.item_excerpt);
            dateView = (TextHost) findViewById(IdRes.date_line);
        }

        final void bind(FeedItem2 feedItem2) {
            this.status = feedItem2;
            setTag(feedItem2);
            // The listener goes on the root item, not on the status itself; onDetachedFromWindow
            // removes it again.
            feedItem2.getRootItem().addListener(this);
            refresh();
        }

        /**
         * Shows the status as it is now.
         */
        final void refresh() {
            // Reads only fields of status, so it must follow bind. The 1000L literal keeps the
            // seconds-to-milliseconds product in long arithmetic, so 1,700,000,000 seconds gives
            // 1,700,000,000,000 ms and does not overflow an int.
            avatarView.setImage(status.authorImage);
            authorView.setText(status.getAuthorName());
            textView.setText(status.getText());
            // dateCreated is in seconds.
            dateView.setText(TextUtil.formatRelativeTimeLong(getContext(), status.dateCreated * 1000L).toString());
        }

        @Override
        public final void onSectionChanged(final SectionEvent event) {
            // The event is not read; the refresh is handed to the main thread.
            FlipboardManager.instance.runOnMainThread(new ListItemRefresher(this));
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // status is still null if the row detaches before it was ever bound, and then there is
            // no listener to remove.
            if (status != null) {
                status.getRootItem().removeListener(this);
            }
        }
    }
}
