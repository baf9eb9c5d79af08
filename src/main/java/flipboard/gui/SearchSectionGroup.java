package flipboard.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import flipboard.model.FeedItem;
import flipboard.model.SearchResultBase;
import flipboard.app.StringIds;
import flipboard.util.StringUtil;

/**
 * Collapsible group of search results, shown as one "more results" row until it is expanded.
 */
public final class SearchSectionGroup extends SearchResultBase implements Comparable {
    final FLSearchView searchView;
    List<FeedItem> hiddenItems = new ArrayList<>();
    List<FeedItem> visibleItems = new ArrayList<>();
    /**
     * The group's category, which results of the group sort by.
     */
    String sortKey;
    float secondaryScore;
    float primaryScore;
    boolean collapsed;

    /**
     * Orders groups by descending score and breaks ties by category, so equal scores still sort in a
     * stable alphabetical order.
     */
    @Override
    public final int compareTo(Object other) {
        SearchSectionGroup group = (SearchSectionGroup)other;
        // A category that is null makes this throw whenever two groups have equal scores.
        return this.secondaryScore > group.secondaryScore?-1:(this.secondaryScore < group.secondaryScore?1:this.sortKey.compareTo(group.sortKey));
    }

    public SearchSectionGroup(FLSearchView searchView, String category, float secondaryScore, float primaryScore) {
        this.searchView = searchView;
        this.sortKey = category;
        this.secondaryScore = secondaryScore;
        this.primaryScore = primaryScore;
        // Groups start collapsed, so only the summary row is shown at first.
        this.collapsed = true;
    }

    @Override
    public final int getItemType() {
        return 9;
    }

    @Override
    public final String getTitle() {
        // The shown count is the number of hidden items, so it drops to zero after expand clears
        // them.
        return StringUtil.format(this.searchView.getContext().getString(StringIds.more_results_count), new Object[]{Integer.valueOf(this.hiddenItems.size())});
    }

    public final boolean isCollapsed() {
        return this.collapsed;
    }

    /**
     * Swaps the group row in the adapter for its hidden items; calling it a second time does
     * nothing.
     */
    public final void expand() {
        if(this.collapsed) {
            this.collapsed = false;
            // The group itself may sit in its own visible list as a placeholder, so it is taken
            // out before the real items go in.
            this.visibleItems.remove(this);
            // the group row is replaced by its hidden items at the same position
            int position = this.searchView.adapter.removeItem(this);
            // The hidden items are sorted first so they are inserted in display order; with three
            // items at position 5 they land at 5, 6 and 7.
            Collections.sort(this.hiddenItems, this.searchView);
            List items = this.hiddenItems;
            int offset = 0;

            for(Iterator iterator = items.iterator(); iterator.hasNext(); ++offset) {
                FeedItem item = (FeedItem)iterator.next();
                this.visibleItems.add(item);
                this.searchView.adapter.insertItem(position + offset, item);
            }

            // The hidden list is cleared so the items cannot be inserted twice.
            this.hiddenItems.clear();
            // The visible list is sorted again because the items were appended after the ones
            // already shown.
            Collections.sort(this.visibleItems, this.searchView);
        }
    }
}
