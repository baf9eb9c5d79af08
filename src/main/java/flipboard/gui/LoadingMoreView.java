/*
 * Shows a section header over a full-size no-content view while more of a section loads, and ties
 * itself to the section's listener list. The atomic loadingMore flag makes start and stop happen
 * once each. startLoadingMore registers this view as a listener only on a false-to-true change,
 * and hideLoadingMore posts its removal to the main thread only on a true-to-false change.
 * refreshNoContent and showContent post tasks that start loading and update the no-content message
 * on the main thread.
 */
package flipboard.gui;

import android.graphics.Color;

import flipboard.app.ColorResources;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.util.AppLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The full size replacement for a section view while doing loadmore, that includes the current
 * section header at the top.
 */
final class LoadingMoreView extends ContainerView implements PageStateListener {
    final SectionView section;
    private SectionView.Header header;
    NoContentView noContent;
    /**
     * True between a successful startLoadingMore and the next hide or finish; compareAndSet keeps
     * concurrent callers from registering or removing twice.
     */
    private AtomicBoolean loadingMore;

    LoadingMoreView(final SectionView section) {
        super(section.context);
        this.section = section;
        setBackgroundColor(getResources().getColor(ColorResources.section_background));
        inflate(section.context, LayoutRes.section_header, this);
        header = (SectionView.Header) getChildAt(0);
        header.sectionView = section;
        int containerColor = getResources().getColor(ColorResources.header_background);
        header.setStyle(section.section, containerColor, Color.WHITE, false, false, false);
        inflate(section.context, LayoutRes.no_content, this);
        noContent = (NoContentView) findViewById(IdRes.no_content);
        noContent.setMessageSource(section.section);
        loadingMore = new AtomicBoolean();
    }

    final boolean isLoadingMore() {
        return loadingMore.get();
    }

    /**
     * Clears the flag without removing the listener; a call when the flag was already false only
     * logs a warning.
     */
    final void finishLoadingMore() {
        boolean changed = loadingMore.compareAndSet(true, false);
        if (!changed) {
            AppLog.MAIN.warn("LoadingMore was swapped out but was also already hidden!");
        }
    }

    final void refreshHeader() {
        header.update();
    }

    final void hideLoadingMore() {
        if (loadingMore.compareAndSet(true, false)) {
            section.flipboardManager.runOnMainThread(new LoadingMoreHideTask(this));
        }
    }

    final void refreshNoContent() {
        section.flipboardManager.runOnMainThread(new SectionRefreshTask2(this));
    }

    final void showContent() {
        section.flipboardManager.runOnMainThread(new NoContentShowTask(this));
    }

    @Override
    public final void onStateChanged(boolean finished, int state) {
        // Only a finished change to state 0 refreshes the header.
        if (finished) {
            if (state == 0) {
                header.refresh();
            }
        }
    }


    @Override
    public final String getLabel() {
        return toString();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // A spec of 0 is UNSPECIFIED mode, so the header takes its natural height, while noContent
        // gets exactly the full height.
        header.measure(widthMeasureSpec, 0);
        noContent.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both children start at the top, so the header overlaps the upper part of noContent.
        header.layout(0, 0, r - l, header.getMeasuredHeight());
        noContent.layout(0, 0, r - l, b - t);
    }

    final void startLoadingMore() {
        if (loadingMore.compareAndSet(false, true)) {
            section.addListener(this);
        }
    }

}
