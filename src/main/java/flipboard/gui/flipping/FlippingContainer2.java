/*
 * Keeps two index-parallel lists in step: the containers in flippableViews and the renderer's
 * leaves. Every insert and removal therefore renumbers positions, relinks neighbours and moves
 * currentPage and visibleIndex so they stay on the same pages. currentPage changes when a flip
 * commits, but visibleIndex follows only once no flip is active. That is why showing a page,
 * removing a page and queued work all wait for the active-flip count to reach zero. Bitmap capture
 * is driven by scheduleFlipUpdate, which merges requests into one main-thread pass over the pages
 * near the current one. Flip callbacks that arrive off the main thread are moved onto it before
 * they touch views.
 */
package flipboard.gui.flipping;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import flipboard.gui.item.FlipmagDetailViewTablet;
import flipboard.gui.toc.TocPageView;
import flipboard.service.FlipboardManager;
import flipboard.util.Observable;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The flip view of a list of page views. Each page view is wrapped in a {@link FlippingContainer}
 * and has a {@link FlipPageLayout} leaf in the renderer; only the container of the current page is
 * shown, the others stay laid out below the GL surface so their bitmaps can be taken.
 *
 * A flip moves the current page when it is committed ({@link #onFlipStart}) and swaps the shown
 * container once its animation ends ({@link #onFlipEnd}). Observers get {@link FlipEvent2}
 * events with the flip direction.
 */
public class FlippingContainer2 extends AbstractFlipView {
    /**
     * The page containers in page order; a container's position is its index.
     */
    public final List<FlippingContainer> flippableViews = new ArrayList<FlippingContainer>();

    /**
     * True between onAttachedToWindow and onDetachedFromWindow.
     */
    boolean attached;

    /**
     * Number of page updates asked for since the last one ran.
     */
    final AtomicInteger pendingUpdates = new AtomicInteger();

    /**
     * While set, subclasses keep textures only for some pages, see
     * {@link #isPageFlippable(FlipPageTexture, int)}.
     */
    protected boolean texturesDisabled;

    /**
     * Counts forward, back and hint flips and idle transitions, and keeps the start time and the
     * time of the last committed flip.
     */
    final FlipStats stats = new FlipStats(this, (byte) 0);

    /**
     * Observers get FLIP_STARTED, FLIP_WILL_COMPLETE and FLIP_FINISHED with the direction as data,
     * and FLIPS_IDLE with null.
     */
    private final Observable<FlippingContainer2, FlipEvent2, Object> flipObservers = new Observable<FlippingContainer2, FlipEvent2, Object>();
    /**
     * Holds work queued by runWhenIdle while flips run; every access holds its monitor, and
     * notifyFlipsIdle drains it.
     */
    private final List<Runnable> idleQueue = new ArrayList<Runnable>();

    /**
     * Index of the container shown below the GL surface.
     */
    private int visibleIndex = -1;

    public FlippingContainer2(Context context) {
        super(context);
        // The book ends sit before the first leaf and after the last one, the front one turned and
        // the back one not. This lets linkPages and onLayout reach them at index -1 and at the
        // page count.
        FlipFrontPage front = new FlipFrontPage(this, renderer);
        front.setFlipped(true);
        renderer.setStartBookEnd(front);
        FlipBackPage back = new FlipBackPage(this, renderer);
        back.setFlipped(false);
        renderer.setEndBookEnd(back);
        stats.startTimeMillis = System.currentTimeMillis();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Pages
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Adds a page view at the given index; -1 (or any index past the end) appends it. Pages
     * inserted before the current page keep the current page on screen.
     */
    public final FlippingContainer insertFlippableView(int index, View view) {
        // Example: with 3 pages, index 7 or -1 both become 3, an append.
        if (index < 0 || index > flippableViews.size()) {
            index = flippableViews.size();
        }
        // For the first page added, currentPage and visibleIndex are left as they are.
        boolean wasEmpty = flippableViews.isEmpty();
        FlippingContainer container = new FlippingContainer(view, index);
        flippableViews.add(index, container);
        // Containers after the new one shift by one, so their positions are rewritten to match
        // their new indices.
        renumber(index + 1);
        // Starts hidden; showing a container is left to showCurrentPage.
        container.setVisible(false);
        addView(container);

        FlipPageLayout layout = new FlipPageLayout(this, renderer, container);
        // widthPx and heightPx may still be 0 before the first layout; onLayout resets every
        // leaf's geometry when the size changes.
        layout.setGeometry(vertical, widthPx, heightPx, widthPx, heightPx, 0, 0);
        // Example: current page 2 and an insert at 1 make currentPage 3 and move visibleIndex from
        // 2 to 3, so the same page stays current and shown.
        if (!wasEmpty && index <= currentPage) {
            currentPage++;
            if (visibleIndex >= index) {
                visibleIndex++;
            }
        }
        // Uses the adjusted currentPage: a leaf inserted before the current page lies on the
        // turned side, e.g. index 1 with current 3.
        layout.setFlipped(index < currentPage);
        renderer.addPage(layout, index);
        // Relinking all leaves is needed because the new leaf changes its neighbours' links.
        linkPages();
        if (view instanceof TocPageView && !((TocPageView) view).ready) {
            // A pending leaf is skipped by canPreparePage and updatePages, so no bitmap is taken
            // of a page that is not ready.
            layout.pending = true;
            view.getViewTreeObserver().addOnPreDrawListener(new LoadingPreDrawListener(this, (TocPageView) view, layout));
        }
        showCurrentPage();
        scheduleFlipUpdate();
        return container;
    }

    public final FlippingContainer addFlippableView(View view) {
        return insertFlippableView(-1, view);
    }

    /**
     * Replaces the page view at index, or appends it when index is past the end.
     */
    public final void replaceFlippableView(int index, View view) {
        // Whether the replaced page was current is noted before removal, since removal may move
        // currentPage.
        boolean current = false;
        if (index >= 0 && index < flippableViews.size()) {
            current = index == currentPage;
            removeFlippableView(index);
        }
        insertFlippableView(index, view);
        if (current) {
            // Example: 3 pages, current 2, replace 2. Removal drops currentPage to 1 because it
            // ran past the end, reinsertion at 2 leaves it at 1, and this call sets it back to 2.
            setCurrentViewIndex(index);
        }
    }

    /**
     * Removes the page showing the given view (a page container or its content). While pages flip
     * the view is only tagged "fake" and removed once the flips are idle.
     */
    public final void removeFlippableView(View view) {
        int index = indexOfFlippable(view);
        // Views that are not pages are ignored; a match is either the container or its content.
        if (index < 0) {
            return;
        }
        if (activeFlips.get() > 0) {
            // The view is only tagged here; the page stays in both lists while flips run.
            view.setTag("fake");
            addObserver(new FlipsIdleObserver(this));
            return;
        }
        removeFlippableView(index);
    }

    public final void removeFlippableView(int index) {
        if (index < 0 || index >= flippableViews.size()) {
            return;
        }
        FlippingContainer container = flippableViews.remove(index);
        removeView(container);
        // Removes the same index from the renderer, keeping both lists parallel.
        renderer.removePage(index);
        renumber(index);
        // Example: current 3 of 5 and removing 1 gives current 2, the same page. Removing the
        // current page 3 keeps 3, which is now the following page. Removing the last page while it
        // is current moves back one, never below 0.
        if (index < currentPage || currentPage >= flippableViews.size()) {
            currentPage = Math.max(0, currentPage - 1);
        }
        // -1 marks that nothing is shown, so showCurrentPage will show the new current container.
        if (visibleIndex == index) {
            visibleIndex = -1;
        } else if (visibleIndex > index) {
            visibleIndex--;
        }
        linkPages();
        // Leaves whose index crossed currentPage get their side fixed.
        restPages();
        showCurrentPage();
        scheduleFlipUpdate();
    }

    private int indexOfFlippable(View view) {
        for (int i = 0; i < flippableViews.size(); i++) {
            FlippingContainer container = flippableViews.get(i);
            if (container == view || container.content == view) {
                return i;
            }
        }
        return -1;
    }

    private void renumber(int from) {
        for (int i = from; i < flippableViews.size(); i++) {
            // getChildPosition reads these positions, so they must match the indices.
            flippableViews.get(i).position = i;
        }
    }

    /**
     * Links every leaf to its neighbours, the book ends included.
     */
    private void linkPages() {
        for (int i = 0; i < flippableViews.size(); i++) {
            FlipPageLayout layout = (FlipPageLayout) renderer.getPage(i);
            // For i = 0 the previous leaf is the front book end, and for the last page the next
            // one is the back book end.
            layout.setPreviousPage(renderer.getPage(i - 1));
            layout.setNextPage(renderer.getPage(i + 1));
        }
    }

    /**
     * Puts every leaf that is not moving on its side of the current page.
     */
    private void restPages() {
        for (int i = 0; i < flippableViews.size(); i++) {
            FlipPageTexture page = renderer.getPage(i);
            // Leaves in motion are left alone so a running flip is not snapped to a side.
            if (!page.animating && !page.flipping) {
                page.setFlipped(i < currentPage);
            }
        }
    }

    public final List<FlippingContainer> getFlippableViews() {
        // Returns the live list, not a copy; changes must go through the insert and remove methods
        // to keep the renderer's leaves in step.
        return flippableViews;
    }

    /**
     * The page view at index, or null.
     */
    public final View getChildViewAt(int index) {
        return index >= 0 && index < flippableViews.size() ? flippableViews.get(index).content : null;
    }

    @Override
    public int getPageCount() {
        return flippableViews.size();
    }

    @Override
    protected View getNextView() {
        return getChildViewAt(currentPage + 1);
    }

    @Override
    protected View getPreviousView() {
        return getChildViewAt(currentPage - 1);
    }

    /**
     * Position of a page relative to the current one: 0 for the current page, negative before it.
     */
    @Override
    public int getChildPosition(View child) {
        if (child instanceof FlippingContainer) {
            // Example: position 5 with current page 3 gives 2; other child views use the base
            // rule.
            return ((FlippingContainer) child).position - currentPage;
        }
        return super.getChildPosition(child);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Current page
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Makes the page at index the current one without a flip.
     */
    public void setCurrentViewIndex(int index) {
        // Out-of-range indices are ignored; no flip events are sent for this change.
        if (index < 0 || index >= flippableViews.size()) {
            return;
        }
        currentPage = index;
        restPages();
        showCurrentPage();
        scheduleFlipUpdate();
    }

    /**
     * Shows the container of the current page, after the next frame when one is drawn.
     */
    private void showCurrentPage() {
        // Nothing is swapped while a flip runs, and notifyFlipsIdle calls this again once flips
        // end. An empty list or a page already shown also returns at once.
        if (flippableViews.isEmpty() || visibleIndex == currentPage || activeFlips.get() > 0) {
            return;
        }
        int previous = visibleIndex;
        // Updated before the tasks run, so a second call in between does not queue another swap.
        visibleIndex = currentPage;
        renderer.setRendering(false);
        // Both tasks go to the main thread in this order, the first carrying the old and new
        // indices.
        FlipboardManager.instance.runOnMainThread(new IndexChangeTask(this, previous, currentPage));
        FlipboardManager.instance.runOnMainThread(new ViewTransformTask(this, false));
    }

    public final FlippingContainer getContainer(int index) {
        return index >= 0 && index < flippableViews.size() ? flippableViews.get(index) : null;
    }

    /**
     * Hands the runnable to the renderer, which posts it once the next frames are on screen;
     * without a GL surface it goes to the main thread directly.
     */
    final void postAfterFrame(Runnable runnable) {
        if (((FlipSurfaceView) glView).hasSurface()) {
            renderer.postRunnable(runnable);
            // Asks for a frame so the renderer gets to the posted runnable.
            glView.requestRender();
        } else {
            FlipboardManager.instance.postToMain(runnable);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Flipping
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Jumps to the page at index, flipping over the pages between.
     */
    public final void flipToPage(int index) {
        // An index out of range or equal to the current page does nothing.
        if (index < 0 || index >= flippableViews.size() || index == currentPage) {
            return;
        }
        flipToPage(index, false);
    }

    /**
     * Runs the runnable on the main thread once no page is flipping.
     */
    public final void runWhenIdle(Runnable runnable) {
        synchronized (idleQueue) {
            // The check and the add share the lock with the drain in notifyFlipsIdle.
            if (activeFlips.get() > 0) {
                idleQueue.add(runnable);
                return;
            }
        }
        // Posted even when already on the main thread, so it never runs inside the caller.
        FlipboardManager.instance.postToMain(runnable);
    }

    /**
     * Swings the current page open by angleRange degrees and back, as a hint that pages can be
     * flipped. Returns the running task, or null when there is nothing to flip to or the
     * container starts no flip itself.
     */
    public final FlipTask startAutoFlip(int angleRange, int durationMs) {
        FlipPageTexture page = renderer.getPage(currentPage);
        // No hint flip when disabled, on the last page, without a leaf, or while this leaf already
        // flips.
        if (!isFlipEnabled() || page == null || getNextView() == null || page.flipping) {
            return null;
        }
        // The current and next leaves get fresh bitmaps first if they are marked, so the swing
        // shows their present content.
        for (int i = currentPage; i <= currentPage + 1; i++) {
            FlipPageTexture texture = renderer.getPage(i);
            if (texture != null && texture.needsUpdate) {
                PageBitmap bitmap = getPageBitmap(i);
                if (bitmap != null) {
                    texture.setBitmap(bitmap);
                }
            }
        }
        // Counted as an active flip, so page swaps, removals and runWhenIdle wait for it as they
        // do for a finger flip.
        activeFlips.incrementAndGet();
        page.flipping = true;
        page.autoFlipping = true;
        // timerDriven makes stopFlips skip this flip.
        page.timerDriven = true;
        page.animating = true;
        autoFlipping = true;
        stats.autoFlipCount++;
        AutoFlipTask task = new AutoFlipTask(this, angleRange, durationMs, page);
        // Runs at once and then every 16 ms, about 60 times a second, on the shared timer.
        FlipboardManager.instance.sharedTimer.scheduleAtFixedRate(task, 0, 16);
        return task;
    }

    @Override
    protected FlipPageTexture startFlipPage(FlipDirection dir, float downX, float downY, boolean updatePrevWidgets) {
        FlipPageTexture page = super.startFlipPage(dir, downX, downY, updatePrevWidgets);
        // Turning back uncovers the page before the current one: it is shown below the surface
        // from the start of the flip.
        if (page != null && dir == FlipDirection.PREVIOUS && currentPage > 0 && visibleIndex != currentPage - 1) {
            FlippingContainer below = getContainer(currentPage - 1);
            FlippingContainer shown = getContainer(visibleIndex);
            if (below != null) {
                below.setVisible(true);
                if (shown != null) {
                    shown.setVisible(false);
                }
                visibleIndex = currentPage - 1;
            }
        }
        // Observers hear of a start only when the base class began a flip.
        if (page != null) {
            notifyObservers(FlipEvent2.FLIP_STARTED, dir);
        }
        return page;
    }

    /**
     * Ends the flips in progress at once: a leaf under the finger drops to the side it is nearer
     * and the rest of the gesture starts a new flip; a turning leaf lands where it was going.
     */
    public final void stopFlips() {
        for (int i = 0; i < flippableViews.size(); i++) {
            FlipPageTexture page = renderer.getPage(i);
            // Only finger-driven flips are ended here; the timer-driven hint flip is left to its
            // task.
            if (page == null || !page.flipping || page.timerDriven) {
                continue;
            }
            if (!page.animating) {
                // Releases a leaf still under the finger in the current flip direction before its
                // animation is finished.
                page.release(flipDirection, 0);
                interactive = true;
            }
            page.finishAnimation(page.startTime);
        }
    }

    /**
     * Whether the container starts flips itself (the hint flip); finger and key flips are taken
     * either way.
     */
    protected boolean isFlipEnabled() {
        // Default allows the hint flip; subclasses return false to turn it off.
        return true;
    }

    /**
     * Whether the page at index keeps a texture and can flip.
     */
    protected boolean isPageFlippable(FlipPageTexture texture, int index) {
        // Default keeps every page; subclasses may narrow it while texturesDisabled is set.
        return true;
    }

    @Override
    protected boolean canPreparePage(FlipPageTexture page, int index) {
        // Pending pages are refused before the base check.
        if (page instanceof FlipPageLayout && ((FlipPageLayout) page).pending) {
            return false;
        }
        return super.canPreparePage(page, index) && isPageFlippable(page, index);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With no pages the touch is not taken, so it can reach other views.
        if (flippableViews.isEmpty()) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (flippableViews.isEmpty()) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A flip is committed: the page it goes to becomes the current page, and the next touch starts
     * a flip of its own.
     */
    @Override
    public void onFlipStart(FlipDirection dir) {
        // Set before the range check, so interactive is set even for a flip past either end.
        interactive = true;
        int target = currentPage + (dir == FlipDirection.NEXT ? 1 : -1);
        // A flip past the first or last page changes nothing else.
        if (target < 0 || target >= flippableViews.size()) {
            return;
        }
        currentPage = target;
        // Never lowered here; e.g. reaching page 4 raises stepSize to at least 5.
        stepSize = Math.max(stepSize, currentPage + 1);
        if (dir == FlipDirection.NEXT) {
            stats.flipCount++;
        } else {
            stats.flipBackCount++;
        }
        stats.flipping = true;
        stats.lastFlipMillis = System.currentTimeMillis();
        // Sent when the flip is committed, before its animation ends.
        notifyObservers(FlipEvent2.FLIP_WILL_COMPLETE, dir);
    }

    /**
     * The animation of a committed flip ended: the new current page is shown below the surface.
     */
    @Override
    public void onFlipEnd(final FlipDirection dir) {
        // Checks the thread because this can be called off the main thread; view changes then run
        // through a posted runnable.
        if (!FlipboardManager.instance.isUiThread()) {
            FlipboardManager.instance.postToMain(new FlipEndRunnable(this, dir));
        } else {
            finishFlip(dir);
        }
    }

    void finishFlip(FlipDirection dir) {
        flipSlot++;
        FlippingContainer source = getContainer(visibleIndex);
        FlippingContainer target = getContainer(currentPage);
        if (target != null) {
            if (source == null) {
                // With nothing shown (visibleIndex -1), the target stands in as source.
                source = target;
            }
            renderer.setRendering(false);
            // source also equals target after a back flip, because startFlipPage already showed
            // the previous page. For example, from page 3 visibleIndex became 2, then onFlipStart
            // set currentPage to 2.
            boolean tabletScroll = source == target && target.content instanceof FlipmagDetailViewTablet;
            // Set now so a later showCurrentPage finds nothing to swap.
            visibleIndex = currentPage;
            postAfterFrame(new FinishFlipTask(this, tabletScroll, source, currentPage, target));
        }
        // Runs inline here, unlike the posted one in showCurrentPage.
        new ViewTransformTask(this, true).run();
        notifyObservers(FlipEvent2.FLIP_FINISHED, dir);
        scheduleFlipUpdate();
    }

    @Override
    protected void onFlipsIdle() {
        super.onFlipsIdle();
        // The base work runs first, then the view work on the main thread.
        FlipboardManager.instance.runOnMainThread(new FlipsIdleRunnable(this));
    }

    /**
     * Runs on the main thread once the last flip ended: pages that were passed over settle, the
     * current page is shown and waiting work runs.
     */
    protected void notifyFlipsIdle() {
        // A new flip may have started between posting and running; then the next idle call does
        // the work.
        if (activeFlips.get() > 0) {
            return;
        }
        stats.flipping = false;
        stats.idleCount++;
        restPages();
        showCurrentPage();
        notifyObservers(FlipEvent2.FLIPS_IDLE, null);
        List<Runnable> queued;
        synchronized (idleQueue) {
            // The list is copied and cleared under the lock. Running the copy outside the lock
            // lets a runnable call runWhenIdle without changing the list being walked.
            queued = new ArrayList<Runnable>(idleQueue);
            idleQueue.clear();
        }
        for (Runnable runnable : queued) {
            runnable.run();
        }
        scheduleFlipUpdate();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Observers
    ///////////////////////////////////////////////////////////////////////////

    public final void addObserver(Observer<FlippingContainer2, FlipEvent2, Object> observer) {
        flipObservers.addObserver(observer);
    }

    public final void removeObserver(Observer<FlippingContainer2, FlipEvent2, Object> observer) {
        flipObservers.removeObserver(observer);
    }

    private void notifyObservers(FlipEvent2 event, Object data) {
        flipObservers.notifyObservers(event, data);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Page bitmaps
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Asks for one page update on the main thread; further requests before it runs are merged.
     */
    public final void scheduleFlipUpdate() {
        // Only the first request after a run posts a task. E.g. three calls before it runs raise
        // the counter to 3 and post once, and refreshPages resets it to 0.
        if (pendingUpdates.getAndIncrement() == 0) {
            FlipboardManager.instance.postToMain(new RefreshPagesTask(this));
        }
    }

    public final void postUpdate(int delayMillis) {
        // Always posts its own delayed task; the increment keeps scheduleFlipUpdate from posting
        // another in the meantime.
        pendingUpdates.incrementAndGet();
        FlipboardManager.instance.postDelayedToMain(delayMillis, new RefreshPagesTask(this));
    }

    @Override
    protected void refreshPages() {
        if (!FlipboardManager.instance.isUiThread()) {
            // Off the main thread the work is moved there instead of being done here.
            scheduleFlipUpdate();
            return;
        }
        // Reset before the pass, so a request made during it posts a new task.
        pendingUpdates.set(0);
        updatePages();
    }

    /**
     * Takes new bitmaps of the pages near the current one whose content changed, and lets the
     * renderer drop the textures of pages further away. Only done while frames are drawn.
     */
    public final void updatePages() {
        // Nothing is captured while paused, unsized, without a factory or without a surface.
        // resume, onLayout and attaching schedule the pass again.
        if (paused || widthPx == 0 || heightPx == 0 || PageFactory.instance == null || !((FlipSurfaceView) glView).hasSurface()) {
            return;
        }
        int cacheSize = getCacheSize();
        boolean missing = false;
        for (int i = 0; i < flippableViews.size(); i++) {
            FlippingContainer container = flippableViews.get(i);
            FlipPageTexture page = renderer.getPage(i);
            if (page == null) {
                continue;
            }
            // Example: current 5 and cache size 2 keep pages 3 to 7. Other pages holding a
            // recyclable texture are only marked with recycleHint.
            if (Math.abs(i - currentPage) > cacheSize) {
                if (page.hasTexture() && page.isRecyclable()) {
                    page.recycleHint = true;
                }
                continue;
            }
            boolean dirty = page.needsUpdate || page.contentChanged || container.smallDirty || container.needsRefresh;
            // Dirty pages are still skipped while moving, locked, pending or not flippable, or
            // when a bitmap is already held and decodeWhenCached is off.
            if (!dirty || page.flipping || page.animating || page.locked || ((FlipPageLayout) page).pending
                    || !isPageFlippable(page, i) || (!page.decodeWhenCached && page.hasBitmap)) {
                continue;
            }
            PageBitmap bitmap = getPageBitmap(i);
            if (bitmap == null) {
                // A screenshot that is not available yet makes the whole pass retry in 200 ms.
                missing = true;
                continue;
            }
            page.setBitmap(bitmap);
            // The container's dirty flags are cleared only after a bitmap was set.
            container.smallDirty = false;
            container.largeDirty = false;
            container.needsRefresh = false;
        }
        if (missing) {
            postUpdate(200);
        }
        requestRender2();
    }

    @Override
    public PageBitmap getPageBitmap(int index) {
        FlippingContainer container = getContainer(index);
        if (container == null || PageFactory.instance == null) {
            return null;
        }
        return PageFactory.instance.createScreenshot(container);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle and layout
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        for (FlippingContainer container : flippableViews) {
            // Every container gets the full size even while hidden, so screenshots of pages off
            // screen have the page size.
            container.layout(0, 0, width, height);
        }
        if (changed) {
            // Runs from -1 to the count inclusive, so both book ends get the new size too, and
            // every leaf is marked for a new bitmap.
            for (int i = -1; i <= renderer.getPageCount(); i++) {
                FlipPageTexture page = renderer.getPage(i);
                page.setGeometry(vertical, width, height, width, height, 0, 0);
                page.needsUpdate = true;
            }
            scheduleFlipUpdate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Pages added before attachment get their container shown now.
        showCurrentPage();
        scheduleFlipUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void resume() {
        super.resume();
        scheduleFlipUpdate();
    }

    @Override
    public void pause() {
        super.pause();
    }
}
