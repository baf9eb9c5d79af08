/*
 * Section page that holds no timeline items. Every lookup, walk and collect method is overridden
 * to do nothing, canInsertItem always refuses, and collectPending hands back the list it was
 * given. It keeps an AdSlot set from outside, hides any view with the holder id after each layout,
 * and can reset the progress of every direct AudioItemView child.
 */
package flipboard.gui;

import android.view.View;

import flipboard.app.IdRes;
import flipboard.gui.item.AudioItemView;
import flipboard.gui.item.TimelineItemView;
import flipboard.model.FeedItem;
import flipboard.service.AdSlot;
import flipboard.util.AndroidUtil;
import flipboard.util.Callback;

import java.util.List;

final class SectionPlainView extends SectionItemsView {
    final SectionView section2;

    SectionPlainView(SectionView section) {
        super(section);
        section2 = section;
    }

    /**
     * With this empty, refreshItems and updateAudio skip their per-item work here.
     */
    @Override
    final void forEachItem(Callback<TimelineItemView> iterator) {
    }

    @Override
    final boolean hasItem(String id) {
        return false;
    }

    @Override
    final TimelineItemView findItem(FeedItem item) {
        return null;
    }

    @Override
    final boolean updateItemState(String id, int mode) {
        return false;
    }

    @Override
    public final void collectItems(List<FeedItem> items) {
    }

    @Override
    final boolean canInsertItem(TimelineItemView item) {
        return false;
    }

    @Override
    public final List<TimelineItemView> collectPending(List<TimelineItemView> items) {
        return items;
    }

    private AdSlot service;

    public final void setService(AdSlot service) {
        this.service = service;
    }

    public final AdSlot getService() {
        return service;
    }

    /**
     * The superclass layout runs first; findViewById searches this view and its descendants, and
     * the holder is hidden each time layout runs.
     */
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View holder = findViewById(IdRes.holder);
        if (holder != null) {
            AndroidUtil.setVisibility(holder, View.GONE);
        }
    }

    /**
     * Resets the progress of every direct AudioItemView child to 0 out of 1. Other child types are
     * left alone.
     */
    public final void resetAudioProgress() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof AudioItemView) {
                AudioItemView aiv = (AudioItemView) view;
                aiv.setProgress(0, 1);
            }
        }
    }
}
