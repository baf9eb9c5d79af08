/*
 * Merges a batch of new item pages into the section view and then tidies the page list. Pages go
 * in from startIndex. Unless pending is set, pages after the batch are detached. Item pages are
 * then numbered from 1 and restyled where changes are pending. The callback gets the batch size,
 * and ad pages from adLastIndex on are moved to their requested pages. refreshing is cleared in
 * finally on every path.
 */
package flipboard.gui;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import flipboard.app.ColorResources;
import flipboard.gui.item.SectionCoverItemView;
import flipboard.gui.item.TimelineItemView;
import flipboard.util.Callback;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

final class SectionItemsUpdater implements Runnable {
    final SectionView view;
    final List items;
    final Callback callback;
    final int startIndex;
    final AtomicBoolean pending;
    final boolean scrollToEnd;
    final int scrollPosition;

    SectionItemsUpdater(SectionView view, List items, Callback callback, int startIndex, AtomicBoolean pending, boolean scrollToEnd, int scrollPosition) {
        this.view = view;
        this.items = items;
        this.callback = callback;
        this.startIndex = startIndex;
        this.pending = pending;
        this.scrollToEnd = scrollToEnd;
        this.scrollPosition = scrollPosition;
    }

    @Override
    public final void run() {
        Object[] loadArgs = new Object[1];
        loadArgs[0] = items.size();
        try {
            // An empty batch reports 0 and changes no pages; finally still clears refreshing.
            if (items.size() == 0) {
                if (callback != null) {
                    callback.onResult(0);
                }
                return;
            }
            int currentIndex = startIndex;
            boolean insertedAtTop = false;
            // A flip running at startIndex lets the first new page join it; a flip anywhere else
            // is stopped before pages are inserted.
            if (view.flipper.isFlipping()) {
                if (currentIndex == view.positionOf(view.flipper)) {
                    insertedAtTop = true;
                } else {
                    view.flipper.stopFlip();
                }
            }
            Iterator itemIterator = items.iterator();
            while (itemIterator.hasNext()) {
                SectionItemsView itemView = (SectionItemsView) itemIterator.next();
                itemView.currentIndex = currentIndex;
                // Only the first page can take this path, because insertedAtTop is reset below.
                // For example, startIndex 2 with 3 pages puts them at 2, 3 and 4 and leaves
                // currentIndex at 5.
                if (insertedAtTop) {
                    view.attachView(view.positionOf(view.flipper), itemView);
                    view.flipper.startFlip();
                    if (itemView.getChildAt(0) instanceof SectionCoverItemView) {
                        itemView.header.reset();
                        if (view.section.isPublic()) {
                            itemView.header.hideTitle();
                            // invalidateOptionsMenu needs API level 11 (HONEYCOMB) or later.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                ((Activity) view.getContext()).invalidateOptionsMenu();
                            }
                        }
                        itemView.header.bindSection(view.section);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ((Activity) view.getContext()).invalidateOptionsMenu();
                        }
                    }
                    insertedAtTop = false;
                } else {
                    view.insertView(currentIndex, itemView);
                }
                currentIndex++;
            }
            // Detaching runs from the end backwards, so each remove(i) leaves lower indices valid.
            // With 8 pages and currentIndex 5, it removes pages 7, 6 and 5.
            if (!this.pending.get()) {
                for (int i = view.views.size() - 1; i >= currentIndex; i--) {
                    view.detachView(view.views.remove(i));
                }
            }
            // currentIndex now numbers item pages 1, 2, 3 in order. It is reused as the child loop
            // counter below, so nextIndex holds the next number and restores it after each page.
            currentIndex = 1;
            for (int i = 0; i < view.views.size(); i++) {
                // Pages other than item pages (the prompt, the loading page) keep no numbers.
                if (!(view.views.get(i) instanceof SectionItemsView)) {
                    continue;
                }
                SectionItemsView sectionItemsView = (SectionItemsView) view.views.get(i);
                int nextIndex = currentIndex + 1;
                sectionItemsView.currentIndex = currentIndex;
                if (sectionItemsView.hasPendingChanges) {
                    int itemIndex = 0;
                    TimelineItemView firstChild = null;
                    int itemCount = sectionItemsView.itemCount;
                    for (currentIndex = 0; currentIndex < sectionItemsView.getChildCount(); currentIndex++) {
                        View child = sectionItemsView.getChildAt(currentIndex);
                        if (child instanceof TimelineItemView) {
                            TimelineItemView timelineItemView = (TimelineItemView) child;
                            // Each timeline child gets its position counted among timeline
                            // children only, plus the page's itemCount.
                            timelineItemView.reconfigure(itemIndex, itemCount);
                            if (firstChild == null) {
                                firstChild = timelineItemView;
                            }
                            itemIndex++;
                        }
                        if (child instanceof SectionCoverItemView) {
                            sectionItemsView.header.reset();
                            // This path hides the title when the section is not private, while the
                            // first-page path above checks isPublic.
                            boolean hidden = !view.section.isPrivate();
                            if (hidden) {
                                sectionItemsView.header.hideTitle();
                            }
                            // The selected item is set from the dispatcher's current item before
                            // the header binds the section.
                            view.section.setSelectedItem(view.dispatcher.getCurrentItem());
                            sectionItemsView.header.bindSection(view.section);
                        }
                    }
                    if (firstChild != null) {
                        boolean addOverlay;
                        int pageColor;
                        int textColorLight;
                        // The first timeline child sets the header style. Paging disabled gives
                        // the cover background, an overlay and text colour 1711276032; otherwise
                        // the header gets the section background, -1 and no overlay.
                        if (firstChild.isPagingDisabled()) {
                            pageColor = view.getResources().getColor(ColorResources.sectionCoverBackground);
                            addOverlay = true;
                            textColorLight = 1711276032;
                        } else {
                            addOverlay = false;
                            pageColor = view.getResources().getColor(ColorResources.sectionBackground);
                            textColorLight = -1;
                        }
                        sectionItemsView.header.setStyle(view.section, pageColor, textColorLight, firstChild.isPagingDisabled(), firstChild.isSecondary(), addOverlay);
                    }
                    // Cleared so that later runs skip restyling this page until it is flagged
                    // again.
                    sectionItemsView.hasPendingChanges = false;
                }
                currentIndex = nextIndex;
            }
            if (this.scrollToEnd) {
                view.scrollTo(this.scrollPosition);
                view.finishUpdate();
            }
            if (this.callback != null) {
                this.callback.onResult(Integer.valueOf(this.items.size()));
            }
            // Ad pages are handled only when adLastIndex lies inside the page list.
            if (view.adLastIndex < view.views.size()) {
                List<SectionPlainView> adViews = view.getAdItems(view.adLastIndex, view.views.size());
                if (adViews != null && adViews.size() > 0) {
                    Iterator<SectionPlainView> adIterator = adViews.iterator();
                    currentIndex = -1;
                    // Each ad goes to its service's requested page. currentIndex keeps the first
                    // such page, and adLastIndex ends at the last one.
                    while (adIterator.hasNext()) {
                        SectionPlainView pv = adIterator.next();
                        int adReqPos = pv.getService().getPage();
                        view.placeAd(pv, adReqPos);
                        if (currentIndex == -1) {
                            currentIndex = adReqPos;
                        }
                        view.adLastIndex = adReqPos;
                    }
                    // Scanning starts just after the first placed ad; for example, a first ad at 4
                    // means the scan starts at page 5.
                    currentIndex++;
                    while (currentIndex < view.views.size()) {
                        if (view.views.get(currentIndex) instanceof SectionPlainView) {
                            SectionPlainView pv = (SectionPlainView) view.views.get(currentIndex);
                            int adReqPos = pv.getService().getPage();
                            // An ad page already on its requested page ends the method here, and
                            // finally still runs. An ad page anywhere else is removed, and a new
                            // ad view for its service is placed at the requested page.
                            if (adReqPos == currentIndex) {
                                return;
                            }
                            view.removeAt(currentIndex);
                            view.placeAd(view.createAdView(pv.getService()), adReqPos);
                        }
                        currentIndex++;
                    }
                }
            }
        } finally {
            // A failed compareAndSet means refreshing was already false, which is ignored.
            if (!view.refreshing.compareAndSet(true, false)) {
            }
        }
    }
}
