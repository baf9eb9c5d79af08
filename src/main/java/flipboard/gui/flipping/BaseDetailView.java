/*
 * Pages through a web view one screen at a time by mirroring each screen as a flip texture. The
 * renderer keeps one texture per page, and `pendingPages` marks the pages whose bitmaps need
 * recapturing. Growing or invalidating pages always ends in `scheduleDelayedCheck`, which arms a
 * 100 ms timer task. `refreshPages` fills textures around `currentPage` under the renderer lock,
 * and it reschedules itself whenever a screenshot is not yet available. Flip callbacks post tasks
 * that scroll the web view to the new page and report the page index to the page's script.
 */
package flipboard.gui.flipping;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.item.FlipmagDetailView;
import flipboard.gui.item.ItemProvider;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class BaseDetailView extends AbstractFlipView implements ItemProvider {
    public final FlipboardManager manager = FlipboardManager.instance;
    /**
     * Bit i set means texture i must be recaptured even if it already holds a bitmap. Writers in
     * `updateSurfaceSize` and `loadPageTexture` synchronize on this set.
     */
    protected final BitSet pendingPages;
    public float pageHeight = 0;
    protected float pageWidth = 0;
    public float scale = 1;
    protected boolean resetPending = false;
    protected float contentHeight = 0;
    protected float contentWidth = 0;
    public boolean horizontal = FlipboardApplication.instance.isTvMode();

    protected WebView webView;
    protected FlipmagDetailView detailView;
    public FeedItem2 item;
    protected TimerTask delayedCheck;
    protected int pendingIndex;
    public boolean touchDisabled;
    protected FLActionBar actionBar;
    public Map<Integer, String> toolbarStates = new HashMap();
    /**
     * Fixed at construction, this is the number of pages on each side of `currentPage` that
     * `refreshPages` loads eagerly.
     */
    final int preloadRange;

    public BaseDetailView(Context context) {
        super(context);
        super.canFlipBack = false;
        this.pendingPages = new BitSet();
        this.preloadRange = getCacheSize();
    }

    @Override
    protected final int getCacheSize() {
        long totalMemory = ((FlipboardApplication) FlipboardManager.instance.getContext()).getTotalMemory();
        // The thresholds are 768 MiB and 512 MiB of total memory. For example, a device reporting
        // 600 MiB is below 768 MiB but at least 512 MiB, so it gets a preload range of 3.
        return totalMemory >= 805306368 ? 4 : totalMemory >= 536870912 ? 3 : 2;
    }

    public final void setWebView(WebView webView) {
        this.webView = webView;
    }

    public final void setContentHeight(int contentHeight) {
        this.contentHeight = (float) contentHeight;
    }

    public final void setContentWidth(int contentWidth) {
        this.contentWidth = (float) contentWidth;
    }

    /**
     * Only call this after content and page sizes are set, since the page count comes from their
     * ratio. The book ends are created only once, but page textures are appended on every call.
     */
    public final void updateSurfaceSize() {
        int pageCount = this.getPageCount();
        if (this.renderer.getStartBookEnd() == null) {
            FlipFrontPage front = new FlipFrontPage(this, super.renderer);
            front.setVisible(false);
            front.setAngle(0.0F);
            front.setGeometry(super.vertical, super.widthPx, super.heightPx, super.widthPx, super.heightPx, 0.0F, 0.0F);
            this.renderer.setStartBookEnd(front);
        }

        if (this.renderer.getEndBookEnd() == null) {
            FlipBackPage back = new FlipBackPage(this, super.renderer);
            back.setVisible(false);
            back.setAngle(3.1415927F);
            back.setGeometry(super.vertical, super.widthPx, super.heightPx, super.widthPx, super.heightPx, 0.0F, 0.0F);
            this.renderer.setEndBookEnd(back);
        }

        for (int i = 0; i < pageCount; ++i) {
            FlipPageTexture texture = new FlipPageTexture(this, super.renderer);
            texture.setAngle(3.1415927F);
            texture.setGeometry(super.vertical, super.widthPx, super.heightPx, super.widthPx, super.heightPx, 0.0F, 0.0F);
            super.renderer.addPage(texture, i);
        }

        // The range end is exclusive, so every existing texture is flagged, including any added
        // earlier.
        synchronized (this.pendingPages) {
            this.pendingPages.set(0, super.renderer.getPageCount());
        }

        this.scheduleDelayedCheck();
    }

    /**
     * An index of -1 flags every page. Page indices past the current count first get blank
     * textures, so every index up to `index` exists. Nothing happens while the renderer has no
     * pages at all.
     */
    public final void ensurePages(int index) {
        if (super.renderer.getPageCount() == 0) {
            return;
        }

        int i;
        if (index >= super.renderer.getPageCount()) {
            for (i = super.renderer.getPageCount(); i <= index; ++i) {
                FlipPageTexture texture = new FlipPageTexture(this, super.renderer);
                texture.setAngle(3.1415927F);
                texture.setGeometry(super.vertical, super.widthPx, super.heightPx, super.widthPx, super.heightPx, 0.0F, 0.0F);
                super.renderer.addPage(texture, i);
            }
        }
        if (index == -1) {
            this.pendingPages.set(0, super.renderer.getPageCount());
        } else {
            // Invalidating page 0 also flags page 1. Page 1 may not exist yet, but
            // `loadPageTexture` ignores out-of-range indices.
            if (index == 0) {
                this.pendingPages.set(index + 1);
            }
            this.pendingPages.set(index);
        }
        this.scheduleDelayedCheck();
    }

    public final void setDetailView(FlipmagDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    protected final View getNextView() {
        Object[] verticalArgs = {this.webView.getScrollY(), this.pageHeight, this.webView.getScrollY() + this.pageHeight, this.contentHeight, this.scale};
        Object[] horizontalArgs = {this.webView.getScrollX(), this.pageWidth, this.webView.getScrollX() + this.pageWidth, this.contentWidth, this.scale};
        if (this.horizontal) {
            // There is a next page only while at least half a page of content remains past the
            // visible one. For example, with page 800, content 2400 and scroll 800: 1200+800=2000
            // < 2400, so the web view is returned. At scroll 1600 the sum is 2800, so the result
            // is null.
            return ((this.pageWidth * 1.5F)) + ((float) this.webView.getScrollX()) >= this.contentWidth ? null : this.webView;

        } else {
            return ((this.pageHeight * 1.5F)) + ((float) this.webView.getScrollY()) >= this.contentHeight ? null : this.webView;
        }
    }

    @Override
    protected final View getPreviousView() {
        Object[] verticalArgs = {this.webView.getScrollY(), this.pageHeight, this.webView.getScrollY() + this.pageHeight, this.contentHeight, this.scale};
        Object[] horizontalArgs = {this.webView.getScrollX(), this.pageWidth, this.webView.getScrollX() + this.pageWidth, this.contentWidth, this.scale};
        if (this.horizontal) {
            // This returns null on page 0, or when the scroll offset is under half a page. At that
            // point stepping one page back would go past the top.
            return this.currentPage == 0 ? null : (((float) this.webView.getScrollX()) - this.pageWidth) < (this.pageWidth * -0.5F) ? null : this.webView;

        } else {
            return this.currentPage == 0 ? null : (((float) this.webView.getScrollY()) - this.pageHeight) < (this.pageHeight * -0.5F) ? null : this.webView;
        }
    }

    @Override
    public final PageBitmap getPageBitmap(int index) {
        // Whatever `index` is, the screenshot is of the detail view as currently scrolled, so
        // callers must scroll to the page first. A null result means no screenshot is available
        // yet.
        Object[] args = {index, index * this.pageHeight};
        this.pendingIndex = index;
        return PageFactory.instance.createScreenshot(this.detailView);
    }

    @Override
    public final int getPageCount() {
        // This is a truncating division, so a trailing partial page is dropped. For example,
        // 2500/800 = 3.125 gives 3 pages.
        return this.horizontal ? (int) (this.contentWidth / this.pageWidth) : (int) (this.contentHeight / this.pageHeight);
    }

    @Override
    public final void onFlipStart(FlipDirection direction) {
        // The page index moves before the flip animation ends. The posted task then reports the
        // new index and applies that page's toolbar state on the render side.
        this.currentPage += direction == FlipDirection.NEXT ? 1 : -1;
        this.renderer.postRunnable(new FlipToPageTask(this));
        this.interactive = true;
    }

    @Override
    public final void onFlipEnd(FlipDirection direction) {
        ++this.flipSlot;
        // `stepSize` only grows, and it tracks the highest page reached plus one.
        this.stepSize = Math.max(this.stepSize, this.currentPage + 1);
        Object[] args = {this.currentPage, this.toolbarStates.get(this.currentPage), this.toolbarStates};
    }

    @Override
    public final FeedItem2 getItem() {
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int i = this.getChildCount();
        for (int j = 0; j < i; ++j) {
            View child = this.getChildAt(j);
            // Every child is stretched to the full bounds of this view, relative to its own
            // origin.
            child.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected final void flipToPage(int index, boolean useAnimation) {
        super.flipToPage(index, useAnimation);
        // The web view is scrolled to the target page after the base class handles the flip. The
        // scroll is posted to the renderer, so it runs later than this call.
        this.renderer.postRunnable(new ScrollToPageTask(this, index));
    }

    @Override
    protected final void refreshPages() {
        // Nothing is loaded while the hosting activity is not resumed. The cast assumes the
        // context is a `FlipboardActivity`.
        if (!((FlipboardActivity) this.getContext()).isResumed()) {
            return;
        }

        if (super.renderer.getPageCount() == 0) {
            return;
        }

        int pending = 0;
        // Pages below the window are marked queued first. For example, with current 10 and range
        // 3, i starts at 7, and the pre-decrement visits pages 6 down to 1. Page 0 is never
        // visited here.
        int i = this.currentPage - this.preloadRange;
        while (--i > 0) {
            FlipPageTexture texture = super.renderer.getPage(i);
            if (!texture.hasBitmap && !texture.queued) {
                ++pending;
                texture.queued = true;
            }
        }

        // Pages above the window are marked next. With current 10 and range 3, the loop visits
        // pages 14 up to and including `getPageCount()`. A null texture past the end is skipped.
        i = this.currentPage + this.preloadRange;
        while (true) {
            ++i;
            if (i <= this.getPageCount()) {
                FlipPageTexture texture = super.renderer.getPage(i);
                if (texture != null && !texture.hasBitmap && !texture.queued) {
                    ++pending;
                    texture.queued = true;
                }
            } else {
                // Textures are loaded only while no flip is in progress. The lock is released in
                // `finally` even when a load bails out early.
                if (super.activeFlips.get() <= 0) {
                    super.renderer.lock("web view checkTextures");
                    try {
                        if (pending > 0) {
                            this.requestRender2();
                        }
                        // The current page loads first, then the pages at +1 and -1, +2 and -2, up
                        // to the preload range, and finally page 0. On the first missing
                        // screenshot, the method reschedules itself and stops, leaving later pages
                        // untouched.
                        if (!this.loadPageTexture(this.currentPage)) {
                            this.scheduleDelayedCheck();
                            return;
                        }
                        i = 1;
                        while (i <= this.preloadRange) {
                            if (!this.loadPageTexture(this.currentPage + i)) {
                                this.scheduleDelayedCheck();
                                return;
                            }
                            if (!this.loadPageTexture(this.currentPage - i)) {
                                this.scheduleDelayedCheck();
                                return;
                            }
                            ++i;
                        }
                        this.loadPageTexture(0);
                    } finally {
                        super.renderer.unlock();
                    }
                }
                return;
            }
        }
    }

    private boolean loadPageTexture(int index) {
        // Indices outside the renderer's pages count as done, so the preload loop can step past
        // either end without failing.
        if (index < 0 || index >= super.renderer.getPageCount()) {
            return true;
        }

        synchronized (this.pendingPages) {
            FlipPageTexture texture = super.renderer.getPage(index);
            if (this.pendingPages.get(index) || !texture.hasBitmap) {
                PageBitmap bitmap = this.getPageBitmap(index);
                // Returning false keeps the pending bit set, so a later check retries this page.
                if (bitmap == null) {
                    return false;
                }

                this.pendingPages.clear(index);
                super.renderer.getPage(index).setBitmap(bitmap);
            }
        }
        return true;
    }

    private void scheduleDelayedCheck() {
        // At most one delayed check is outstanding, because each new schedule cancels the previous
        // task.
        this.cancelDelayedCheck();
        this.delayedCheck = new DelayedFlipCheckTask(this);
        this.manager.sharedTimer.schedule(this.delayedCheck, 100);
    }

    private void cancelDelayedCheck() {
        if (this.delayedCheck != null) {
            this.delayedCheck.cancel();
            this.delayedCheck = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While touch is disabled, events are neither intercepted nor consumed, so they fall
        // through to other views.
        return this.touchDisabled ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.touchDisabled ? false : super.onTouchEvent(event);
    }

    public final PageBitmap captureCurrentPage() {
        // The screenshot is taken with the web view at its origin. The scroll is then restored to
        // the current page's offset, rounded to whole pixels.
        this.webView.scrollTo(0, 0);

        PageBitmap bitmap = PageFactory.instance.createScreenshot(this.webView);
        if (this.horizontal) {
            this.webView.scrollTo(Math.round(this.pageWidth * this.currentPage), 0);
        } else {
            this.webView.scrollTo(0, Math.round(this.pageHeight * this.currentPage));
        }
        return bitmap;
    }

    @Override
    public final void pause() {
        // The pending delayed check is dropped before the base class pauses, so no timer fires
        // while paused.
        this.cancelDelayedCheck();
        super.pause();
    }

    @Override
    public final void resume() {
        super.resume();
    }
}
