/*
 * Holds one page of a section: a header plus up to columnCount timeline item views stacked
 * vertically, each given an equal share of the height left after the header and any content views.
 * Items enter through canInsertItem, which checks capacity and type against the latest item, then
 * addItem, which reserves a slot and inserts directly or through AddItemTask on the main thread.
 * insertItem keeps the header as the last child, which measure and layout rely on. The lookup and
 * walk methods scan children from last to first, and SectionPlainView overrides them to do
 * nothing.
 */
package flipboard.gui;

import android.view.View;

import flipboard.app.ColorResources;
import flipboard.app.IntegerRes;
import flipboard.app.LayoutRes;
import flipboard.gui.item.ImageItemView;
import flipboard.gui.item.PostItemView;
import flipboard.gui.item.StatusItemLinkView;
import flipboard.gui.item.TimelineItemView;
import flipboard.model.FeedItem;
import flipboard.model.FeedItem2;
import flipboard.util.Callback;

import java.util.ArrayList;
import java.util.List;

public class SectionItemsView extends ContainerView implements PageStateListener {
    /**
     * Last state passed to onStateChanged; refreshItems runs only when a finished change reports
     * 0.
     */
    int visibility;
    SectionView.Header header;
    final SectionView section;
    /**
     * Maximum items per page, read from an integer resource; canInsertItem refuses once itemCount
     * reaches it.
     */
    final int columnCount;
    /**
     * Number of slots reserved by addItem, bumped before the view is inserted, and used as the
     * divisor for item heights in onMeasure.
     */
    int itemCount;
    int currentIndex;
    boolean isRefreshing;

    /**
     * Set by each insertItem call; nothing in this class clears it.
     */
    boolean hasPendingChanges;

    SectionItemsView(SectionView sectionView) {
        super(sectionView.context);
        this.section = sectionView;
        inflate(sectionView.context, LayoutRes.section_header, this);
        header = (SectionView.Header) getChildAt(0);
        header.sectionView = sectionView;
        setBackgroundColor(getResources().getColor(ColorResources.section_background));
        this.columnCount = getResources().getInteger(IntegerRes.section_items_per_page);
    }



    /**
     * Refreshes the header, then asks each timeline item to track an impression.
     */
    final void refreshItems() {
        header.refresh();
        forEachItem(new ItemRefreshCallback(this));
    }

    @Override
    public final void onStateChanged(boolean finished, int state) {
        visibility = state;
        if (finished && state == 0) {
            refreshItems();
        }
    }

    @Override
    public final String getLabel() {
        return toString();
    }

    public final int getHeaderHeight() {
        return header.getMeasuredHeight();
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Visits children from last to first; a child is passed only if it is a TimelineItemView.
     */
    void forEachItem(Callback<TimelineItemView> iterator) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof TimelineItemView) {
                iterator.onResult((TimelineItemView) v);
            }
        }
    }


    /**
     * Matches by item id, skipping views whose item or id is null; returns false when no child
     * matches or when the id passed is null.
     */
    boolean hasItem(String id) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v != header && v instanceof TimelineItemView) {
                TimelineItemView itemView = (TimelineItemView) v;
                if (itemView.item != null && itemView.item.id != null) {
                    if (itemView.item.id.equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches by reference, against either the view's own item or its root item, and returns the
     * match nearest the end of the child list, or null.
     */
    TimelineItemView findItem(FeedItem item) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v != header && v instanceof TimelineItemView) {
                TimelineItemView itemView = (TimelineItemView) v;
                if (itemView.item == item || itemView.item.getRootItem() == item) {
                    return itemView;
                }
            }
        }
        return null;
    }


    /**
     * Applies the mode to the first matching view found from the end and stops; returns false if
     * none match.
     */
    boolean updateItemState(String id, int state) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v != header && v instanceof TimelineItemView) {
                TimelineItemView itemView = (TimelineItemView) v;
                if (itemView.item.id.equals(id)) {
                    itemView.setMode(state);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends the non-null items of timeline children in reverse child order; the list is not
     * cleared first.
     */
    public void collectItems(List<FeedItem> collect) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v != header) {
                FeedItem item = null;
                if (v instanceof TimelineItemView) {
                    item = ((TimelineItemView) v).item;
                }
                if (item != null) {
                    collect.add(item);
                }
            }
        }
    }

    /**
     * Decides from the latest timeline item, the one nearest the end. A full page, a large-image
     * item or a section for which isNytimes holds refuses. Otherwise the new item must share the
     * latest item's type, and posts and images also stop at two items. Example: columnCount 3,
     * itemCount 2, latest a PostItemView: the page is not full, but itemCount equals 2, so the
     * result is false.
     */
    boolean canInsertItem(TimelineItemView itemView) {
        if (itemCount >= columnCount) {
            return false;
        }
        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (view instanceof TimelineItemView) {
                TimelineItemView existing = (TimelineItemView) view;
                if (existing.shouldUseLargeImage() || section.section.isNytimes()) {
                    return false;
                }
                if (existing instanceof PostItemView) {
                    return itemCount != 2 && itemView instanceof PostItemView;
                } else if (existing instanceof StatusItemLinkView) {
                    return itemCount != columnCount && itemView instanceof StatusItemLinkView;
                } else if (existing instanceof ImageItemView) {
                    return itemCount != 2 && itemView instanceof ImageItemView;
                }
            }
        }
        // Reached only if no timeline child is one of the three known types.
        throw new RuntimeException("How the heck did we fall through!?!?!?");
    }

    public final void addItem(TimelineItemView itemView) {
        // Post-increment: the first item gets slot 0, and itemCount already counts it before the
        // view is added, so canInsertItem sees the reservation at once.
        int index = itemCount++;
        // Until this view sits two levels deep in a hierarchy it is inserted right away; once
        // attached, the insertion is posted to the main thread.
        if (getParent() == null || getParent().getParent() == null) {
            insertItem(itemView, index);
        } else {
            section.flipboardManager.runOnMainThread(new AddItemTask(this, itemView, index));
        }
    }

    public final void insertItem(TimelineItemView itemView, int index) {
        // Only items after the first get a content view added ahead of them, so child 0 stays a
        // TimelineItemView, which onMeasure and onLayout cast it to.
        if (index > 0) {
            View contentView = itemView.createContentView();
            if (contentView != null) {
                addView(contentView);
            }
        }

        addView(itemView);
        // Moving the header to the end keeps it the last child, which onMeasure's loop bound
        // expects, and draws it above the items.
        header.bringToFront();
        hasPendingChanges = true;

        itemView.setActionHandler(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int containingHeight = MeasureSpec.getSize(heightMeasureSpec);

        // A spec of 0 is UNSPECIFIED mode with size 0, so the header takes its natural height.
        header.measure(widthMeasureSpec, 0);
        View view = getChildAt(0);
        TimelineItemView itemView = (TimelineItemView) view;
        int y = 0;
        // When the first item disables paging, items start at the top under the header rather than
        // below it.
        if (!itemView.isPagingDisabled()) {
            y = header.getMeasuredHeight();
        }

        final int itemCount = getChildCount();
        for (int i = 0; i < itemCount - 1; i++) { // last child is the header
            View child = getChildAt(i);
            if (child instanceof TimelineItemView || child == header) {
                continue;
            }

            // Only content views are measured here, each capped by the height still free, and
            // their heights are added to y.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(containingHeight - y, MeasureSpec.AT_MOST));
            y += child.getMeasuredHeight();
        }
        // Items share what is left equally. Example: height 1000, header 100, one content view of
        // 60, itemCount 2: (1000 - 160) / 2 = 420 each. At least one addItem call must come before
        // measuring, since itemCount is the divisor.
        final int childHeight = (containingHeight - y) / this.itemCount;
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TimelineItemView) {
                child.measure(widthMeasureSpec, childHeightMeasureSpec);
            }
        }
        setMeasuredDimension(width, containingHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header is laid out at the top at its measured height; the other children then stack
        // downward from y at x 0 in child order, so each content view sits right above the item it
        // was added with.
        int y = header.getMeasuredHeight();
        header.layout(0, 0, r - l, y);
        if (((TimelineItemView) getChildAt(0)).isPagingDisabled()) {
            y = 0;
        }
        final int itemCount = getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View child = getChildAt(i);
            if (child == header) {
                continue;
            }
            child.layout(0, y, child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight();
        }
    }

    /**
     * Adds every timeline child that reports ready to display, last child first; the list is
     * created only when one is found, so passing null with none ready returns null.
     */
    public List<TimelineItemView> collectPending(List<TimelineItemView> changed) {
        int i = getChildCount();
        while (--i >= 0) {
            View view = getChildAt(i);
            if (view instanceof TimelineItemView) {
                TimelineItemView itemView = (TimelineItemView) view;
                if (itemView.isReadyToDisplay()) {
                    if (changed == null) {
                        changed = new ArrayList<TimelineItemView>();
                    }
                    changed.add(itemView);
                }
            }
        }
        return changed;
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    /**
     * Forwards the audio group id and item to each AudioItemView child through AudioItemUpdater.
     */
    public final void updateAudio(int groupId, FeedItem2 item) {
        forEachItem(new AudioItemUpdater(this, groupId, item));
    }
}
