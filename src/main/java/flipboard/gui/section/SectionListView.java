/*
 * Flip container of section pages with flipping turned off. After flips settle or on resume, it
 * gathers the item views on nearby pages and asks the manager to prefetch their top parent items.
 * Item views are found by walking each page's view tree, and collectItemsInRange clamps page
 * indices, so out-of-range requests collect nothing. It also lets every page refresh its share
 * button or action bar menu. It can replace the content of any item view showing a given item id
 * with a placeholder text.
 */
package flipboard.gui.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.TextHost;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.flipping.FlippingContainer2;
import flipboard.gui.item.SectionItemActions;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

public final class SectionListView extends FlippingContainer2 {

    /**
     * Every page's content must be a SectionView2, or the cast fails.
     */
    final void updatePageOrientation() {
        for (FlippingContainer page : flippableViews) {
            SectionView2 pageView = (SectionView2) page.getContent();
            pageView.updateShareButton();
        }
    }

    @Override
    protected final void notifyFlipsIdle() {
        super.notifyFlipsIdle();
        reportVisibleItems();
    }

    private void reportVisibleItems() {
        List<SectionItemActions> items = new ArrayList<SectionItemActions>();
        // Pages currentPage to currentPage + 2, then the page before. Example: on page 0 of 5 this
        // collects pages 0 to 2, and the range -1 to -1 clamps to 0 to -1, which adds nothing.
        collectItemsInRange(currentPage, currentPage + 2, items);
        // Also include the page before the current one.
        collectItemsInRange(currentPage - 1, currentPage - 1, items);
        if (items.size() != 0) {
            List<FeedItem2> sectionsToPrefetch = new ArrayList<FeedItem2>(3);
            for (SectionItemActions itemView : items) {
                // Each item is prefetched as the top parent of its root item; the same parent can
                // appear more than once.
                sectionsToPrefetch.add(itemView.getItem().getRootItem().getTopParent());
            }
            FlipboardManager.instance.prefetchSections(sectionsToPrefetch);
        }
    }

    @Override
    protected final boolean isFlipEnabled() {
        // Always false, and canFlipBack is cleared in the constructor as well.
        return false;
    }

    public SectionListView(Context context) {
        super(context);
        canFlipBack = false;
    }

    /** Reports the visible items after resuming. */
    @Override
    public final void resume() {
        super.resume();
        reportVisibleItems();
    }

    /**
     * The section was just followed: every page's action bar builds its menu again.
     */
    final void updateFollowState() {
        for (FlippingContainer page : getFlippableViews()) {
            FLActionBar actionBar = ((SectionView2) page.getContent()).actionBar;
            // Pages with no action bar, such as AdSectionView pages, are skipped.
            if (actionBar != null) {
                actionBar.refreshMenu();
            }
        }
    }

    /** Replaces the content of every item view showing the given item with a placeholder text. */
    final void showPlaceholder(final String placeholderItemId, int resId) {
        List<SectionItemActions> items = new ArrayList<SectionItemActions>();
        // Integer.MAX_VALUE is clamped to the last page, so item views from every page are
        // gathered.
        collectItemsInRange(0, Integer.MAX_VALUE, items);
        for (SectionItemActions item : items) {
            // placeholderItemId must be non-null, since equals is called on it.
            if (placeholderItemId.equals(item.getItem().id)) {
                // Each matching item view must be a ViewGroup; its children are replaced by the
                // placeholder layout inflated into it.
                ViewGroup placeholderContainer = (ViewGroup) item;
                placeholderContainer.removeAllViews();
                View placeholder = View.inflate(placeholderContainer.getContext(),
                        LayoutRes.item_placeholder, placeholderContainer);
                TextHost textView = (TextHost) placeholder.findViewById(IdRes.placeholder_text);
                String s = getContext().getResources().getString(resId);
                textView.setText(s);
            }
        }
    }

    /**
     * Helper to walk the view hierarchy and add item views that have an item to a list.
     */
    public static void collectItems(View view, List<SectionItemActions> result) {
        // The search stops at an item view, so item views nested inside it are not collected;
        // those whose getItem is null are left out.
        if (view instanceof SectionItemActions) {
            SectionItemActions itemView = (SectionItemActions) view;
            if (itemView.getItem() != null) {
                result.add(itemView);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                collectItems(group.getChildAt(i), result);
            }
        }
    }

    /**
     * Runs collectItems on a range of flip indices, clamped to the existing pages, and returns all item views in a
     * flat list.
     */
    private List<SectionItemActions> collectItemsInRange(int lowFlipIndex, int highFlipIndex, List<SectionItemActions> result) {
        List<FlippingContainer> flippables = getFlippableViews();
        // Example with 3 pages: 1 to 5 becomes 1 to 2, and when low ends above high the loop does
        // nothing. The list passed in is filled and also returned.
        lowFlipIndex = Math.max(lowFlipIndex, 0);
        highFlipIndex = Math.min(highFlipIndex, flippables.size() - 1);
        for (int i = lowFlipIndex; i <= highFlipIndex; i++) {
            collectItems(flippables.get(i), result);
        }
        return result;
    }
}
