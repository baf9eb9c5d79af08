/*
 * Builds a flipping pager of pages from a section's items and keeps it in step as the section, the
 * audio player and the ad manager change. getDisplayItems filters the items, buildPages packs them
 * into SectionItemsView pages, and shownIds records what was placed; loadPage and updateContent
 * compare it with the section's new list to decide whether to append, prepend or rebuild. Page
 * changes are posted to the Dispatcher, a main-looper Handler, so they run in order on the main
 * thread. views mirrors the flippable children, so every insert or removal must go through
 * insertView, removeAt or detachView.
 */
package flipboard.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.LoadingDialog;
import flipboard.gui.flipping.FlipDirection;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.flipping.FlippingContainer2;
import flipboard.gui.item.AdItemView;
import flipboard.gui.item.AudioItemView;
import flipboard.gui.item.ImageItemView;
import flipboard.gui.item.PostItemView;
import flipboard.gui.item.SectionCoverItemView;
import flipboard.gui.item.SectionItemCover;
import flipboard.gui.item.StatusItemLinkView;
import flipboard.gui.item.TimelineItemView;
import flipboard.model.AdItem;
import flipboard.model.FeedItem;
import flipboard.model.FeedItem2;
import flipboard.model.Invite;
import flipboard.service.AdManager;
import flipboard.service.AdSlot;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionUpdateType;
import flipboard.service.audio.AudioPlayer;
import flipboard.settings.Googlereader;
import flipboard.util.AppLog;
import flipboard.util.Callback;
import flipboard.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The phone section pager: the items of a section on pages that flip, each page a section
 * {@link Header} over as many items as fit ({@link SectionItemsView}); ad pages where the ad
 * manager places them, a loading page at the end while more items load, and a prompt page when
 * the section has nothing to show. It follows the section's updates, the audio player and the
 * ad manager, and reports flips to the ad manager.
 */
public class SectionView extends FlippingContainer2 {
    /**
     * loadAd, restoreAdSlots and the dump methods write to this logger.
     */
    public static final AppLog log = AppLog.getLogger("sectionview");

    /**
     * Pages built at once on the first load; the others follow right after.
     */
    private static final int FIRST_PAGES = 4;

    /**
     * Shows and dismisses dialogs, takes title changes, and is finished when the loading dialog is
     * cancelled with no pages.
     */
    final SectionActivity activity;
    /**
     * The same activity as a Context, used to build item views and the loading dialog.
     */
    final Context context;
    final Section section;
    final FlipboardManager flipboardManager = FlipboardManager.instance;
    /**
     * Taken once at construction and may be null; every use checks for that.
     */
    final AudioPlayer audioManager = flipboardManager.getAudioPlayer();
    /**
     * May be null; pagingEnabled is then false, and the ad paths stay off.
     */
    final AdManager adManager;
    /**
     * Whether flips are reported to the ad manager.
     */
    final boolean pagingEnabled;
    /**
     * Created with the view; all page batches and deferred updates are posted to it.
     */
    final Dispatcher dispatcher = new Dispatcher(this);
    /**
     * The flip in progress over the pages, as the updates that change pages see it.
     */
    final Flipper flipper = new Flipper();

    /**
     * The pages in pager order: item pages, ad pages, the prompt and the loading page.
     */
    final List<View> views = new ArrayList<View>();
    /**
     * The section's sidebars.
     */
    final List<AdItem> comments = new ArrayList<AdItem>();
    /**
     * The loading dialog shown until the first items arrive, or null.
     */
    Object dialog;

    /**
     * Ad slots received from the ad manager; saved with the activity state.
     */
    final List<AdSlot> adSlotList = new ArrayList<AdSlot>();
    /**
     * Ad pages made from the slots and not placed yet.
     */
    final List<SectionPlainView> adViews = new ArrayList<SectionPlainView>();
    /**
     * Page index of the last ad placed.
     */
    int adLastIndex;
    /**
     * Set by loadAd so that further requests are skipped until requestAds clears it.
     */
    boolean adsRequested;
    /**
     * Cleared by refreshAds when the ads after the current page are asked for again.
     */
    boolean adsReloadNeeded;

    /**
     * Brings the pages up to date with the section; run on the dispatcher.
     */
    final Runnable deferredUpdate = new SectionContentUpdater(this);
    /**
     * Items are recycled after binding when the section tracks unread items.
     */
    final boolean recycleItems;
    /**
     * The header whose refresh action started the refresh that is running, or null.
     */
    View refreshLayout;
    /**
     * Set while a batch of pages is being put in place.
     */
    final AtomicBoolean refreshing = new AtomicBoolean();
    /**
     * Set while a batch is followed by more batches of the same load.
     */
    boolean updating;
    /**
     * Set while the empty state is shown: no more items are asked for.
     */
    boolean isBlocked;
    /**
     * The page shown when the last flip ended.
     */
    int pageIndex;
    /**
     * Result of the last load of more items; null while one runs.
     */
    Object moreContent;

    /**
     * Flips made, for the usage event.
     */
    public int flipCount;
    /**
     * Deepest page reached, for the usage event.
     */
    public int maxSectionDepth;

    /**
     * LoadingMoreView pages that want to hear about the end of an update; onUpdateEnded tells each
     * of them.
     */
    private final List<LoadingMoreView> loadingListeners = new ArrayList<LoadingMoreView>();
    /**
     * Non-null while a load of more items runs, which stops advanceFromPage from starting another.
     */
    private LoadingMoreView loadingMoreView;
    /**
     * Non-null while the empty-state prompt exists, so showEmptyState does not make a second one.
     */
    private SectionPromptView promptView;
    /**
     * Ids of the items on the item pages, in order.
     */
    private final List<String> shownIds = new ArrayList<String>();
    /**
     * Set when a load starts that something waits on. The next updateContent or onUpdateEnded
     * takes it and clears it.
     */
    private Callback pendingCallback;
    /**
     * Page asked for at the start. It is stored until pages exist, used as the target of a
     * rebuild, and applied once by onPagesBuilt.
     */
    private int position;
    /**
     * Set once the page asked for at the start is shown.
     */
    private boolean positionApplied;
    /**
     * Item to show once the first pages are in place; cleared when used, so later builds do not
     * jump back to it.
     */
    private String detailItemId;
    /**
     * Flipped by toggleDebugInfo to choose between showing the section's description and its
     * title.
     */
    private boolean debugInfo;

    private final Observer sectionListener = new RefreshListener(this);
    private final Observer eventListener = new SectionEventListener(this);
    private final Observer audioListener = new AudioEventListener(this);
    /**
     * Non-null only while ads are enabled and the view has not been detached.
     */
    private Observer adListener;
    /**
     * Stops the observers from being added twice, since both the constructor and
     * onAttachedToWindow start observing.
     */
    private boolean observing;

    public SectionView(SectionActivity activity, Section section, int position, boolean shouldUpdate, String adSlots, String detailItemId) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        this.section = section;
        this.position = position;
        this.detailItemId = detailItemId;
        this.adManager = flipboardManager.getAdManager();
        // Ads need a manager, that manager enabled, and a section that shows ads; the result stays
        // fixed for the view's life.
        this.pagingEnabled = adManager != null && adManager.isEnabled() && section.showsAds();
        this.recycleItems = section.isUnreadTrackingEnabled();
        if (section.getTocSidebars() != null) {
            comments.addAll(section.getTocSidebars());
        }
        // Observers start in the constructor, so section events can arrive before the view is
        // attached.
        addObserver(new FlipFinishedListener(this));
        startObserving();
        if (adSlots != null) {
            // Saved slots become waiting ad pages before any items are built, so later batches can
            // place them.
            restoreAdSlots(adSlots);
        }
        if (pagingEnabled) {
            adListener = new AdEventListener(this, 0, section.getRawSectionId());
            adManager.addObserver(adListener);
            // Ads are requested here only when the manager is ready.
            if (adManager.isReady()) {
                loadAd(0, section.getRawSectionId());
            }
        }
        // With no items in memory they load in the background through SectionItemsLoader.
        // Otherwise the first four pages are built now and the rest follow in batches.
        if (section.getItems() == null) {
            flipboardManager.executeBackground(new SectionItemsLoader(this));
        } else {
            loadPage(FIRST_PAGES, false, null);
        }
        // An update runs when asked for or when the section has no items. With no items, a loading
        // dialog shows and EmptyCheckListener waits for the result.
        if (shouldUpdate || !section.hasItems()) {
            if (!section.hasItems()) {
                showLoading();
                pendingCallback = new EmptyCheckListener(this);
            }
            section.startUpdate(false, new SectionLoadListener(this), false, null);
        }
    }

    private void startObserving() {
        if (!observing) {
            observing = true;
            section.addObserver(sectionListener);
            section.addObserver(eventListener);
            if (audioManager != null) {
                audioManager.addObserver(audioListener);
            }
        }
    }

    private void stopObserving() {
        if (observing) {
            observing = false;
            section.removeObserver(sectionListener);
            section.removeObserver(eventListener);
            if (audioManager != null) {
                audioManager.removeObserver(audioListener);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startObserving();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopObserving();
        // The ad observer is dropped for good: reattaching restarts only the section and audio
        // observers.
        if (adListener != null) {
            adManager.removeObserver(adListener);
            adListener = null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Pages
    ///////////////////////////////////////////////////////////////////////////

    final List<FlippingContainer> getContainers() {
        return getFlippableViews();
    }

    public final View getPageView(int index) {
        return getChildViewAt(index);
    }

    final int positionOf(View page) {
        // Returns -1 for a page that is not in the list; callers check for index >= 0.
        return views.indexOf(page);
    }

    /**
     * The page the flip in progress is on.
     */
    final int positionOf(Flipper flip) {
        return getCurrentPage();
    }

    final int currentPosition() {
        return getCurrentPage();
    }

    public final int getFlipPosition() {
        return getCurrentPage();
    }

    /**
     * Shows the page at index without a flip; before the pages are built it is kept for them.
     */
    public final void setPosition(int index) {
        position = index;
        // An out-of-range value is only stored. For example, setPosition(5) with 3 pages keeps 5
        // for resetFlip and onPagesBuilt.
        if (index >= 0 && index < views.size()) {
            setCurrentViewIndex(index);
        }
    }

    final void insertView(int index, View page) {
        // An out-of-range index appends: index 9 with 4 pages inserts at 4. views and the
        // flippable children change together so their indices stay aligned.
        if (index < 0 || index > views.size()) {
            index = views.size();
        }
        views.add(index, page);
        insertFlippableView(index, page);
    }

    /**
     * Puts the page at index under the flip in progress: the pages from index on move one on and
     * the new page is the one the flip is on.
     */
    final void attachView(int index, View page) {
        insertView(index, page);
        // The page is looked up again after insertion, because an out-of-range index was turned
        // into an append.
        setCurrentViewIndex(positionOf(page));
    }

    /**
     * Takes away a page that has already left the page list.
     */
    final void detachView(View page) {
        // Removes the page by identity from both lists, then releases its items.
        views.remove(page);
        removeFlippableView(page);
        releasePage(page);
    }

    final void removeAt(int index) {
        // Invalid indices are ignored, so removeAt(positionOf(page)) is harmless when the page is
        // already gone.
        if (index >= 0 && index < views.size()) {
            View page = views.remove(index);
            removeFlippableView(index);
            releasePage(page);
        }
    }

    private void releasePage(View page) {
        // Ad pages are SectionItemsView too but are left out, so only item pages recycle their
        // items; a loading page is told to hide its loading state.
        if (page instanceof SectionItemsView && !(page instanceof SectionPlainView)) {
            ((SectionItemsView) page).forEachItem(new ItemRecycleCallback(this));
        } else if (page instanceof LoadingMoreView) {
            ((LoadingMoreView) page).hideLoadingMore();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Building pages from the section's items
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Brings the pages up to date with the section's items, on the main thread and once no page
     * flips.
     */
    final void refreshContent() {
        // While a flip is running, the update waits until the pages are idle; otherwise it is
        // queued on the dispatcher behind earlier page work.
        if (getActiveFlipCount() > 0) {
            runWhenIdle(new ObserverUnregisterTask(this));
        } else {
            dispatcher.post(deferredUpdate);
        }
    }

    /**
     * Forgets the item pages, so that the next load builds them all again from the first item.
     */
    final void reloadItems() {
        // With shownIds empty, the next loadPage removes every page and builds again from index 0.
        shownIds.clear();
    }

    /**
     * Builds pages for the items not shown yet, at most maxPages of them (all for null), after
     * the item pages; the pages for the remaining items follow in further batches.
     */
    final void loadPage(Integer maxPages, boolean scrollToEnd, Callback callback) {
        List<FeedItem2> items = getDisplayItems();
        // An empty shownIds means no item pages exist yet, or reloadItems was called, so building
        // starts at the first item.
        boolean rebuild = shownIds.isEmpty();
        int start = rebuild ? 0 : countShown(items);
        if (start < 0) {
            // The items shown are no longer the start of the list: everything is built again.
            shownIds.clear();
            rebuild = true;
            start = 0;
        }
        if (rebuild) {
            // The old pages go; the pages built now take their place.
            for (int i = views.size() - 1; i >= 0; i--) {
                removeAt(i);
            }
            loadingMoreView = null;
            promptView = null;
        }
        // Null means no limit. FIRST_PAGES builds at most 4 pages, and next is the first item that
        // did not fit.
        int limit = maxPages == null ? Integer.MAX_VALUE : maxPages.intValue();
        List<SectionItemsView> pages = new ArrayList<SectionItemsView>();
        int next = buildPages(items, start, limit, pages);
        // Ids are recorded for items start to next-1. Items that got no view are skipped by
        // buildPages but still recorded, so countShown lines up with the section's list next time.
        for (int i = start; i < next; i++) {
            shownIds.add(idOf(items.get(i)));
        }
        boolean more = next < items.size();
        // Appended pages go after the last item page, so trailing ad or loading pages stay last.
        // For example, item pages 0 to 2 plus a loading page at 3 insert at 3.
        int insertAt = rebuild ? 0 : lastItemPageIndex() + 1;
        // Only a first build that fits into one batch passes false here.
        AtomicBoolean pending = new AtomicBoolean(more || !rebuild);
        updating = more;
        refreshing.set(true);
        // A rebuild aims at the requested start page, never below 0; an append keeps the page
        // currently shown.
        int target = rebuild ? Math.max(0, position) : getCurrentPage();
        dispatcher.post(new SectionItemsUpdater(this, pages, callback, insertAt, pending, scrollToEnd, target));
        // NextPagesLoader is posted behind the updater, so it runs after this batch is applied.
        // When no items are left, PagesBuiltRunnable runs instead.
        if (more) {
            dispatcher.post(new NextPagesLoader(this));
        } else {
            dispatcher.post(new PagesBuiltRunnable(this));
        }
    }

    /**
     * Puts the items from start into new pages, up to limit pages; returns the index of the
     * first item left out.
     */
    private int buildPages(List<FeedItem2> items, int start, int limit, List<SectionItemsView> pages) {
        SectionItemsView page = null;
        int i = start;
        // i stays on the first item left out when the loop breaks. Example: with limit 1, where C
        // does not fit on a page beside A and B, the call returns 2.
        for (; i < items.size(); i++) {
            FeedItem2 item = items.get(i);
            // Index 0 of the list passed in becomes a cover when the section has a cover item,
            // which getDisplayItems puts first.
            TimelineItemView itemView = createItemView(item, i == 0 && section.hasCoverItem());
            if (itemView == null) {
                continue;
            }
            if (page == null || !page.canInsertItem(itemView)) {
                // The limit is checked only when a new page is needed, so the last page allowed is
                // still filled as far as items fit.
                if (pages.size() >= limit) {
                    break;
                }
                page = new SectionItemsView(this);
                pages.add(page);
            }
            page.addItem(itemView);
        }
        return i;
    }

    /**
     * The phone view of an item, or null for the kinds the phone does not show (status updates
     * too, when the settings hide them).
     */
    private TimelineItemView createItemView(FeedItem2 item, boolean cover) {
        TimelineItemView view;
        String type = item.type;
        // Checks run in order, so the cover flag wins over the type: a "post" at index 0 of a
        // section with a cover becomes a SectionCoverItemView.
        if (cover || "sectionCover".equals(type)) {
            view = new SectionCoverItemView(context, item);
        } else if ("post".equals(type)) {
            view = new PostItemView(context, item);
        } else if ("image".equals(type) || "video".equals(type)) {
            view = new ImageItemView(context, item);
        } else if ("status".equals(type) && flipboardManager.prefs.getBoolean("show_status_updates", true)) {
            view = new StatusItemLinkView(context, item);
        } else if ("audio".equals(type)) {
            view = new AudioItemView(context, item);
        } else if ("section".equals(type)) {
            view = new SectionItemCover(context, item);
        } else {
            // Every other type, "ad" among them, gets no view, and buildPages skips it.
            return null;
        }
        // Each item view reports its item events to the section.
        view.setItemListener(section);
        return view;
    }

    /**
     * The items to show: the cover item first, then the section's other items that are not muted.
     */
    private List<FeedItem2> getDisplayItems() {
        List<FeedItem2> result = new ArrayList<FeedItem2>();
        // The cover item goes first and the loop excludes it by identity, so it is never listed
        // twice.
        if (section.hasCoverItem()) {
            result.add(section.getCoverItem());
        }
        List<FeedItem2> items = section.getItems();
        if (items != null) {
            for (FeedItem2 item : items) {
                // Null items, items without a type, and items the user session reports as muted
                // are left out.
                if (item != null && item.type != null && item != section.getCoverItem() && !flipboardManager.getUserSession().isItemMuted(item, null)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    private static String idOf(FeedItem2 item) {
        // Items without an id are keyed by their object's identity hash, so a new copy of such an
        // item normally does not match the one shown.
        return item.id != null ? item.id : String.valueOf(System.identityHashCode(item));
    }

    /**
     * How many items at the start of the list are the ones shown, or -1 when the shown items are
     * not the start of the list.
     */
    private int countShown(List<FeedItem2> items) {
        // The shown ids must be a prefix of the list: shown [a,b] against [a,b,c] gives 2, and
        // against [x,a,b] gives -1.
        if (shownIds.size() > items.size()) {
            return -1;
        }
        for (int i = 0; i < shownIds.size(); i++) {
            if (!shownIds.get(i).equals(idOf(items.get(i)))) {
                return -1;
            }
        }
        return shownIds.size();
    }

    private int lastItemPageIndex() {
        // Returns -1 when there are no item pages, which makes loadPage insert at 0.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i) instanceof SectionItemsView) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The section changed: new items at the top are put on new first pages, items added at the
     * end on new last pages; any other change builds the pages again.
     */
    final void updateContent() {
        List<FeedItem2> items = getDisplayItems();
        // The waiting callback is taken and cleared first, so no later update runs it again.
        Callback callback = pendingCallback;
        pendingCallback = null;
        if (items.isEmpty()) {
            // With no items nothing changes while the section is still updating. After that, the
            // waiting callback gets 0, or the prompt is shown when there are no pages at all.
            if (!section.isUpdating()) {
                hideLoading();
                if (callback != null) {
                    callback.onResult(0);
                } else if (views.isEmpty()) {
                    showEmptyState();
                }
            }
            return;
        }
        // Items exist now, so the empty-state prompt goes and asking for more items is allowed
        // again.
        if (promptView != null) {
            removeAt(positionOf(promptView));
            promptView = null;
            isBlocked = false;
        }
        int shown = countShown(items);
        // shown >= 0 means the pager's items are still the start of the list.
        if (shown >= 0) {
            // The shown items are still the first ones: only items at the end are new.
            if (shown < items.size()) {
                // The loading page is removed before appending, because the new items take its
                // place at the end.
                hideLoadingMore();
                loadPage(null, false, callback);
            } else if (callback != null) {
                callback.onResult(0);
            }
            return;
        }
        // Example: shown [a,b] and list [x,y,a,b] give 2; x and y become new first pages, and
        // shownIds becomes [x,y,a,b].
        int newAtTop = countNewAtTop(items);
        if (newAtTop > 0) {
            List<SectionItemsView> pages = new ArrayList<SectionItemsView>();
            List<FeedItem2> top = items.subList(0, newAtTop);
            buildPages(top, 0, Integer.MAX_VALUE, pages);
            List<String> ids = new ArrayList<String>();
            for (FeedItem2 item : top) {
                ids.add(idOf(item));
            }
            shownIds.addAll(0, ids);
            refreshing.set(true);
            // The new pages go in at index 0, and the updater aims at page 0.
            dispatcher.post(new SectionItemsUpdater(this, pages, callback, 0, new AtomicBoolean(true), false, 0));
            return;
        }
        // Any other change, such as removed or reordered items, clears shownIds so that loadPage
        // rebuilds everything.
        reloadItems();
        loadPage(null, false, callback);
    }

    /**
     * Number of new items before the items shown, when the shown items follow them unchanged;
     * otherwise 0.
     */
    private int countNewAtTop(List<FeedItem2> items) {
        // Compares the shown ids with the tail of the list. Any mismatch returns 0, which leads to
        // a full rebuild.
        int offset = items.size() - shownIds.size();
        if (offset <= 0) {
            return 0;
        }
        for (int i = 0; i < shownIds.size(); i++) {
            if (!shownIds.get(i).equals(idOf(items.get(offset + i)))) {
                return 0;
            }
        }
        return offset;
    }

    /**
     * The first pages are in place: the page asked for is shown.
     */
    void onPagesBuilt() {
        hideLoading();
        // A detail item wins over the saved position. Both paths set positionApplied, so a later
        // batch does not move the reader again.
        if (detailItemId != null) {
            String itemId = detailItemId;
            detailItemId = null;
            positionApplied = true;
            selectItem(itemId);
        } else if (!positionApplied && position > 0 && position < views.size()) {
            positionApplied = true;
            setCurrentViewIndex(position);
        }
        // Pages just built show the player's state right away.
        refreshAudio();
    }

    /**
     * The update ended: the current page is shown again where it was.
     */
    final void finishUpdate() {
        updating = false;
        // updating is cleared before the current page's bitmap is taken again.
        scheduleFlipUpdate();
    }

    final void scrollTo(int index) {
        // Out-of-range indices are ignored.
        if (index >= 0 && index < views.size()) {
            setCurrentViewIndex(index);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Loading, refreshing and the empty state
    ///////////////////////////////////////////////////////////////////////////

    private void showLoading() {
        // Only one dialog exists at a time; DialogCancelListener handles cancelling it.
        if (dialog == null) {
            LoadingDialog loading = new LoadingDialog(context, StringIds.loading);
            loading.setOnCancelListener(new DialogCancelListener(this));
            dialog = loading;
            activity.showDialogSafely(loading);
        }
    }

    final void hideLoading() {
        if (dialog != null) {
            // dialog is declared as Object, so it is cast for dismissal. It then becomes null so
            // that showLoading can show a new one.
            activity.dismissDialogSafely((DialogInterface) dialog);
            clearDialog(this);
        }
    }

    static void clearDialog(SectionView view) {
        view.dialog = null;
    }

    /**
     * The loading dialog was cancelled: without pages there is nothing to show.
     */
    final void onDialogClosed() {
        // A cancel with no pages closes the activity, because there is nothing to show.
        if (views.isEmpty()) {
            activity.finish();
        }
    }

    /**
     * Shows the prompt page: the section has no items.
     */
    final void showEmptyState() {
        if (promptView != null) {
            return;
        }
        hideLoading();
        // isBlocked keeps advanceFromPage from asking for more items until updateContent finds
        // items.
        isBlocked = true;
        promptView = new SectionPromptView(this);
        // Whether the user follows the section is decided by finding its raw id in the user
        // session.
        boolean following = flipboardManager.getUserSession().getSectionById(section.getRawSectionId()) != null;
        // The prompt is filled on the main thread.
        flipboardManager.runOnMainThread(new PromptUpdateTask(promptView, following));
    }

    /**
     * The user asked for a refresh from a header.
     */
    final void startRefreshing(View header) {
        refreshLayout = header;
        // SectionCountCallback gets the result of the next updateContent or onUpdateEnded after
        // the refresh.
        pendingCallback = new SectionCountCallback(this);
        section.refresh();
    }

    final void completeRefreshing() {
        refreshLayout = null;
    }

    /**
     * A refresh brought new items: they are on the first pages.
     */
    final void showNewItems() {
        // The flip to the first page is skipped when that page is already shown.
        if (getCurrentPage() != 0) {
            flipToFirst();
        }
    }

    /**
     * The network is back: whatever failed to load is asked for again.
     */
    public final void retryLoading() {
        // A failed load of more items is retried in place, with moreContent set back to null to
        // mark it running. Otherwise, with no pages or only the prompt, a full update starts while
        // EmptyCheckListener waits.
        if (loadingMoreView != null) {
            moreContent = null;
            loadingMoreView.refreshNoContent();
            section.startUpdateAt(false, null, null);
        } else if (views.isEmpty() || promptView != null) {
            pendingCallback = new EmptyCheckListener(this);
            section.startUpdate(false, new SectionLoadListener(this), false, null);
        }
    }

    /**
     * Clears the section's cached items and loads them again.
     */
    public final void resetCache() {
        section.reset();
        // reloadItems ensures the next build starts again from the first item instead of appending
        // to stale pages.
        reloadItems();
        pendingCallback = new EmptyCheckListener(this);
        section.startUpdate(true, new SectionLoadListener(this), false, null);
    }

    /**
     * The last page is shown: when the section has more items, a loading page is added and the
     * next items are asked for.
     */
    final void advanceFromPage(int index) {
        // No request is made while the empty state blocks, while one already runs, while the
        // section has extra items, or while it is updating.
        if (isBlocked || loadingMoreView != null || section.hasExtraItems() || section.isUpdating()) {
            return;
        }
        moreContent = null;
        loadingMoreView = new LoadingMoreView(this);
        // The loading page goes right after the page shown: from page 5 it becomes page 6.
        insertView(index + 1, loadingMoreView);
        loadingMoreView.refreshNoContent();
        section.startUpdateAt(false, null, null);
    }

    private void hideLoadingMore() {
        if (loadingMoreView != null) {
            // The field is cleared before removal, so a second call does nothing.
            LoadingMoreView page = loadingMoreView;
            loadingMoreView = null;
            int index = positionOf(page);
            if (index >= 0) {
                removeAt(index);
            }
        }
    }

    final void addListener(LoadingMoreView listener) {
        // Duplicates are ignored, so each page is told only once per update.
        if (!loadingListeners.contains(listener)) {
            loadingListeners.add(listener);
        }
    }

    final void removeListener(LoadingMoreView listener) {
        loadingListeners.remove(listener);
    }

    /**
     * The section ended an update: loading pages learn the result.
     */
    final void onUpdateEnded(Object result) {
        // A null result is stored as TRUE, so moreContent is non-null once any update ends; null
        // marks a load that is still running.
        moreContent = result != null ? result : Boolean.TRUE;
        // A copy is iterated, so listeners can add or remove themselves during the loop.
        for (LoadingMoreView listener : new ArrayList<LoadingMoreView>(loadingListeners)) {
            listener.showContent();
        }
        // With nothing to show after the update, the same empty handling as in updateContent runs:
        // the waiting callback gets 0, or the prompt shows when there are no pages.
        if (getDisplayItems().isEmpty()) {
            hideLoading();
            Callback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onResult(0);
            } else if (views.isEmpty()) {
                showEmptyState();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Items
    ///////////////////////////////////////////////////////////////////////////

    /**
     * The item of the current page: its first item.
     */
    public final FeedItem2 getCurrentItem() {
        View page = getPageView(getCurrentPage());
        // Ad, loading and prompt pages give null.
        if (page instanceof SectionItemsView) {
            List<FeedItem> items = new ArrayList<FeedItem>();
            ((SectionItemsView) page).collectItems(items);
            if (!items.isEmpty()) {
                // Items are collected from the last child to the first.
                return (FeedItem2) items.get(items.size() - 1);
            }
        }
        return null;
    }

    public final void collectItems(List<FeedItem2> result) {
        for (View page : views) {
            // Pages are taken in page order, each page's items in the order that collectItems
            // gives them.
            if (page instanceof SectionItemsView) {
                List<FeedItem> items = new ArrayList<FeedItem>();
                ((SectionItemsView) page).collectItems(items);
                for (FeedItem item : items) {
                    result.add((FeedItem2) item);
                }
            }
        }
    }

    /**
     * Shows the page holding the item with this id.
     */
    public final void selectItem(String itemId) {
        for (int i = 0; i < views.size(); i++) {
            View page = views.get(i);
            // The first page holding the id wins; an unknown id leaves the current page as it is.
            if (page instanceof SectionItemsView && ((SectionItemsView) page).hasItem(itemId)) {
                setCurrentViewIndex(i);
                return;
            }
        }
    }

    /**
     * Shows the page holding the item, after the item was shown in detail.
     */
    public final void showItem(FeedItem2 item) {
        for (int i = 0; i < views.size(); i++) {
            View page = views.get(i);
            if (page instanceof SectionItemsView && ((SectionItemsView) page).findItem(item) != null) {
                // No page change happens when the item is on the current page already.
                if (i != getCurrentPage()) {
                    setCurrentViewIndex(i);
                }
                return;
            }
        }
    }

    /**
     * The item changed: its view shows the message instead.
     */
    public final void updateItemView(FeedItem2 item, int messageId) {
        for (int i = 0; i < views.size(); i++) {
            View page = views.get(i);
            // Items without an id cannot be matched, and only the first page that accepts the
            // update is redrawn.
            if (page instanceof SectionItemsView && item.id != null && ((SectionItemsView) page).updateItemState(item.id, messageId)) {
                // The page's container is marked changed so that its flip bitmap is taken again.
                getContainer(i).markChanged();
                scheduleFlipUpdate();
                return;
            }
        }
    }

    /**
     * An item was finished with: the pages are drawn again.
     */
    public final void updateViews() {
        for (View page : views) {
            if (page instanceof SectionItemsView) {
                ((SectionItemsView) page).header.refresh();
            }
        }
        // Every container is marked changed, not just the current one, because every header was
        // refreshed.
        for (FlippingContainer container : getContainers()) {
            container.markChanged();
        }
        scheduleFlipUpdate();
    }

    /**
     * Number of items on the pages whose views are ready to show.
     */
    public final int getPendingCount() {
        List<TimelineItemView> pending = null;
        for (View page : views) {
            if (page instanceof SectionItemsView) {
                // collectPending gets the running list, which starts as null, and returns it; with
                // nothing pending the count is 0.
                pending = ((SectionItemsView) page).collectPending(pending);
            }
        }
        return pending == null ? 0 : pending.size();
    }

    /**
     * The headers show the section as it is now.
     */
    public final void refresh() {
        for (View page : views) {
            if (page instanceof SectionItemsView) {
                ((SectionItemsView) page).header.bindSection(section);
            }
        }
        // One flip update follows all the headers, instead of one per page.
        scheduleFlipUpdate();
    }

    final void setTitle(String title) {
        // The activity and every page header get the new title; the section itself keeps its own.
        activity.setTitle(title);
        for (View page : views) {
            if (page instanceof SectionItemsView) {
                ((SectionItemsView) page).header.setTitle(title);
            }
        }
    }

    /**
     * Asks the pages' audio items to show the player's state, and their headers whether to offer
     * the player.
     */
    final void refreshAudio() {
        if (audioManager == null) {
            return;
        }
        // Sends state 1 while playing and 2 otherwise; each item page also gets the player's
        // current item.
        int state = audioManager.isPlaying() ? 1 : 2;
        for (View page : views) {
            if (page instanceof SectionItemsView) {
                ((SectionItemsView) page).updateAudio(state, audioManager.getCurrentItem());
                ((SectionItemsView) page).header.refresh();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Invites
    ///////////////////////////////////////////////////////////////////////////

    /**
     * An invite came back from the account creation screen.
     */
    public final void addInvite(Invite invite) {
        acceptInvite(invite);
    }

    final void acceptInvite(Invite invite) {
        // InviteResultCallback gets the activity and the invite, to act on the outcome.
        flipboardManager.getSelf().acceptInvite(invite.sectionId, invite.inviteToken, new InviteResultCallback(this, activity, invite));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Ads
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Asks the ad manager for the section's ads from the given page on.
     */
    final void loadAd(int firstPage, String adUnitId) {
        // One request at a time: adsRequested stays set until requestAds clears it.
        if (!pagingEnabled || adsRequested) {
            return;
        }
        adsRequested = true;
        log.debug("requesting ads for %s from page %d", adUnitId, firstPage);
        // Asks for pages from firstPage to the page count plus four; firstPage 3 with 10 pages
        // gives 3 to 17. adUnitId is only logged.
        adManager.requestSectionAdsForActivity(section, firstPage, firstPage + views.size() + FIRST_PAGES, 0, 0, activity);
    }

    static void requestAds(SectionView view) {
        // Clears the guard and asks from the page after the current one.
        view.adsRequested = false;
        view.loadAd(Math.max(0, view.getCurrentPage() + 1), view.section.getRawSectionId());
    }

    /**
     * The ads after the current page are asked for again.
     */
    static void refreshAds(SectionView view) {
        view.adsReloadNeeded = false;
        // Walks back from the end to just after the current page, so the page being read keeps its
        // ad and the lower indices stay valid.
        for (int i = view.views.size() - 1; i > view.getCurrentPage(); i--) {
            if (view.views.get(i) instanceof SectionPlainView) {
                removeAdAt(view, i);
            }
        }
        requestAds(view);
    }

    /**
     * Takes away every ad page and every ad waiting to be placed.
     */
    static void clearAds(SectionView view) {
        for (int i = view.views.size() - 1; i >= 0; i--) {
            if (view.views.get(i) instanceof SectionPlainView) {
                view.removeAt(i);
            }
        }
        view.adViews.clear();
        view.adSlotList.clear();
        // Ads placed later count again from page 0.
        view.adLastIndex = 0;
    }

    static void removeAdAt(SectionView view, int index) {
        // Only an ad page is removed; any other page at that index stays.
        if (index >= 0 && index < view.views.size() && view.views.get(index) instanceof SectionPlainView) {
            view.removeAt(index);
        }
    }

    final void addAdSlots(List slots) {
        for (Object slot : slots) {
            // Every slot is kept for the saved state, including those with a negative page that
            // addAds skips.
            adSlotList.add((AdSlot) slot);
        }
        addAds(this, slots);
    }

    /**
     * Makes ad pages of the slots and places those whose page exists already.
     */
    static void addAds(SectionView view, List slots) {
        Map<Integer, SectionPlainView> placeable = new HashMap<Integer, SectionPlainView>();
        for (Object object : slots) {
            AdSlot slot = (AdSlot) object;
            if (slot.getPage() < 0) {
                continue;
            }
            SectionPlainView page = view.createAdView(slot);
            // A slot is placed now when its page is at most the page count, so page 4 with 4 pages
            // appends; later pages wait in adViews.
            if (slot.getPage() <= view.views.size()) {
                // Keyed by page, so of two slots for the same page only the last is kept.
                placeable.put(slot.getPage(), page);
            } else {
                view.adViews.add(page);
            }
        }
        if (!placeable.isEmpty()) {
            // refreshing is set before the placement runs on the main thread.
            view.refreshing.set(true);
            view.flipboardManager.runOnMainThread(new ItemMapApplier(view, placeable));
        }
    }

    /**
     * An ad page for the slot, with the ad's item view.
     */
    final SectionPlainView createAdView(AdSlot slot) {
        // Image and hotspot follow the orientation at the moment the page is made; a later
        // rotation does not change it.
        int orientation = getResources().getConfiguration().orientation;
        FeedItem2 item = new FeedItem2();
        item.type = "ad";
        item.service = section.getServiceName();
        item.adId = slot.getAdId();
        item.adImageUrl = slot.getImageAsset(orientation);
        item.hotspot = orientation == Configuration.ORIENTATION_LANDSCAPE ? slot.landscapeHotspot : slot.portraitHotspot;
        SectionPlainView page = new SectionPlainView(this);
        page.setService(slot);
        AdItemView adView = new AdItemView(context, item, slot, section);
        page.addItem(adView);
        // The ad view is set up as the page's single item.
        adView.reconfigure(0, 1);
        return page;
    }

    /**
     * Puts the ad page at the page index it asked for, or last when there are fewer pages.
     */
    final void placeAd(SectionPlainView page, int index) {
        // The page leaves the waiting list first; if it is already placed, nothing more happens.
        // The index is clamped to 0..size, so 12 with 8 pages inserts at 8.
        adViews.remove(page);
        if (positionOf(page) >= 0) {
            return;
        }
        insertView(Math.min(Math.max(0, index), views.size()), page);
    }

    /**
     * The ad pages waiting to be placed whose page lies between from and to.
     */
    final List<SectionPlainView> getAdItems(int from, int to) {
        List<SectionPlainView> result = new ArrayList<SectionPlainView>();
        for (SectionPlainView page : adViews) {
            int adPage = page.getService().getPage();
            // Both ends of the range are inclusive.
            if (adPage >= from && adPage <= to) {
                result.add(page);
            }
        }
        return result;
    }

    /**
     * The ad slots as JSON, for the saved state.
     */
    public final String getAdSlots() {
        // Returns null when there are no slots, so no ad state is saved.
        if (adSlotList.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (AdSlot slot : adSlotList) {
            // Each slot's own JSON is written back, in the form restoreAdSlots parses.
            array.put(slot.json);
        }
        return array.toString();
    }

    private void restoreAdSlots(String adSlots) {
        try {
            List<AdSlot> slots = AdManager.parseSlots(new JSONArray(adSlots));
            adSlotList.addAll(slots);
            for (AdSlot slot : slots) {
                if (slot.getPage() >= 0) {
                    // Restored ad pages wait in adViews; none are placed here.
                    adViews.add(createAdView(slot));
                }
            }
        } catch (JSONException e) {
            // Malformed saved state is logged, and the view starts without saved ads.
            log.warn(e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Flipping
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onFlipStart(FlipDirection dir) {
        // Read before super so that it names the page being left.
        int leaving = getCurrentPage();
        super.onFlipStart(dir);
        if (dir == FlipDirection.NEXT) {
            flipCount++;
            View page = getPageView(leaving);
            // Marking read applies only to forward flips with the setting on and a section that
            // supports it, and only to the items of the page left.
            if (page instanceof SectionItemsView && Googlereader.mark_read_after_flip && section.supportsMarkRead()) {
                ((SectionItemsView) page).forEachItem(new ItemLikeListener(this));
            }
        }
        // Depth is the deepest page index seen when a flip starts.
        maxSectionDepth = Math.max(maxSectionDepth, getCurrentPage());
    }

    @Override
    protected void notifyFlipsIdle() {
        super.notifyFlipsIdle();
        pageIndex = getCurrentPage();
        // The page is read again now that the flips have ended, because pages may have shifted
        // while they ran.
        View page = getPageView(pageIndex);
        if (page instanceof SectionItemsView) {
            ((SectionItemsView) page).forEachItem(new ItemBindListener(this));
            // the item on screen is the section's selected item, as the menu's actions take it
            section.setSelectedItem(getCurrentItem());
        }
        if (page instanceof PageStateListener) {
            ((PageStateListener) page).onStateChanged(true, 0);
        }
        // PageAdvanceTask is posted last, after the items are bound and the page is told it is
        // shown.
        dispatcher.post(new PageAdvanceTask(this));
    }

    /**
     * The page at index has its new content: its bitmap is taken again.
     */
    static void onPageBound(SectionView view, int index) {
        // Only the current page schedules a flip update; other pages are drawn when they are
        // shown.
        if (index == view.getCurrentPage()) {
            view.scheduleFlipUpdate();
        }
    }

    static void swipePage(SectionView view, boolean forward) {
        if (forward) {
            view.flipToNext();
        } else {
            view.flipToPrevious();
        }
    }

    /**
     * Flips the current page open by angle degrees and back over duration ms, as a hint.
     */
    public final void scrollBy(float angle, int duration) {
        // The angle is truncated to whole degrees.
        startAutoFlip((int) angle, duration);
    }

    @Override
    public void refreshPages() {
        super.refreshPages();
    }

    /**
     * The pages are laid out again, for a new size or orientation.
     */
    public final void updateLayout() {
        for (View page : views) {
            page.requestLayout();
        }
        requestLayout();
    }

    /**
     * The bitmaps of all pages are taken again.
     */
    public final void updateFlipper() {
        for (FlippingContainer container : getContainers()) {
            container.markChanged();
        }
        scheduleFlipUpdate();
    }

    public final void onPause() {
        // Ads pause only when they were enabled for the section.
        if (adManager != null && pagingEnabled) {
            adManager.pauseAds();
        }
        // The loading dialog is also dismissed when the screen pauses.
        hideLoading();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Debugging
    ///////////////////////////////////////////////////////////////////////////

    public final void toggleDebugInfo() {
        // Each call switches the popup between the section's description and its title.
        debugInfo = !debugInfo;
        FlipToast.showPopup(activity, debugInfo ? section.describe() : section.getTitle());
    }

    public final void dumpPages() {
        for (int i = 0; i < views.size(); i++) {
            View page = views.get(i);
            // Pages that report state show their label; others show their toString.
            String label = page instanceof PageStateListener ? ((PageStateListener) page).getLabel() : String.valueOf(page);
            log.info("page %d%s: %s", i, i == getCurrentPage() ? " (current)" : "", label);
        }
    }

    public final void dumpSection() {
        log.info("%s: %d items shown, updating=%s", section.describe(), shownIds.size(), section.isUpdating());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Nested classes
    ///////////////////////////////////////////////////////////////////////////

    /**
     * The flip in progress over the pages.
     */
    final class Flipper {
        final boolean isFlipping() {
            return getActiveFlipCount() > 0;
        }

        /**
         * Ends the flips in progress, before pages shift under them.
         */
        final void stopFlip() {
            stopFlips();
        }

        /**
         * A new page went in under the flip: the leaf that was turning is let go, and the rest of
         * the gesture turns the new page.
         */
        final void startFlip() {
            stopFlips();
            scheduleFlipUpdate();
        }

        /**
         * Shows the page the section was opened on, without a flip.
         */
        final void resetFlip() {
            // position is clamped into the page range; with no pages this gives index 0.
            setCurrentViewIndex(Math.max(0, Math.min(position, views.size() - 1)));
        }
    }

    /**
     * Runs the view's work on the main thread, in order.
     */
    static final class Dispatcher extends Handler {
        private final SectionView view;

        Dispatcher(SectionView view) {
            // Bound to the main looper, so posts from any thread run on the UI thread in order.
            super(Looper.getMainLooper());
            this.view = view;
        }

        /**
         * Runs the task before the work already waiting.
         */
        final void postAtFront(Runnable task) {
            // The task runs before earlier posts, such as a queued deferredUpdate.
            postAtFrontOfQueue(task);
        }

        final FeedItem2 getCurrentItem() {
            return view.getCurrentItem();
        }
    }

    /**
     * The header of a page: the section's action bar with its menu, the section's title and
     * the name of its group. Inflated from LayoutRes.section_header.
     */
    public static class Header extends LinearLayout implements MenuItem.OnMenuItemClickListener {
        /**
         * Set by the page that owns the header; the refresh action does nothing while it is null.
         */
        public SectionView sectionView;
        /**
         * The menu of the header's action bar.
         */
        public ActionBarMenu views;
        private FLActionBar actionBar;
        private TextHost titleView;
        private TextHost groupView;
        private Section section;
        /**
         * Set by hideTitle and cleared by reset; while it is set, refresh hides both the title and
         * the group.
         */
        private boolean titleHidden;

        public Header(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        public Header(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(VERTICAL);
        }

        @Override
        protected void onFinishInflate() {
            // The children are looked up once after inflation. Any of them may be missing, so
            // every later use checks for null.
            super.onFinishInflate();
            actionBar = (FLActionBar) findViewById(IdRes.action_bar);
            titleView = (TextHost) findViewById(IdRes.content_drawer_header_text);
            groupView = (TextHost) findViewById(IdRes.header_group);
        }

        /**
         * Shows the section: its title, its group and the actions on it.
         */
        public final void bindSection(Section section) {
            this.section = section;
            // A new menu is built on every bind, so binding again replaces the earlier items
            // instead of adding to them.
            views = new ActionBarMenu(getContext());
            views.addItem(0, IdRes.menuRefresh, 0, StringIds.toc_refresh).setIconRes(DrawableIds.refreshDark).setClickListener(this).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            views.addItem(0, IdRes.menuShare, 0, StringIds.share);
            // Shown once the section is known to have contributors.
            views.addItem(0, IdRes.content_action, 0, StringIds.contributorsHeader).setClickListener(this).setVisible(false);
            views.addItem(0, IdRes.menuContentDrawer, 0, StringIds.toc_content_guide);
            views.addItem(0, IdRes.menuOfflineSync, 0, StringIds.toc_save_offline);
            views.addItem(0, IdRes.menuCompose, 0, StringIds.toc_compose);
            // Shown while the audio player has a track.
            views.addItem(0, IdRes.menuAudioPlayer, 0, StringIds.audio_player);
            // the section's debug actions, which SectionActivity handles
            if (FlipboardManager.instance.flipsterEnabled) {
                views.addItem(0, IdRes.menuToggleDebug, 0, StringIds.toggleDebugInfoTitle);
                views.addItem(0, IdRes.menuResetCache, 0, "Reset cache");
            }
            ((FlipboardActivity) getContext()).addDebugItems(views);
            // A magazine the user may change offers its own actions, which the activity handles.
            if (section.isMagazine() && section.canEdit(FlipboardManager.instance.getUserSession())) {
                // Only a magazine the user can edit gets these items.
                views.addItem(0, IdRes.menuEditMagazine, 0, StringIds.edit_magazine_title);
                views.addItem(0, IdRes.menuShareMagazine, 0, StringIds.share_magazine);
                views.addItem(0, IdRes.menuInviteContributor, 0, StringIds.invite_contributor);
                views.addItem(0, IdRes.menuAddToMagazine, 0, StringIds.add_item_option);
                views.addItem(0, IdRes.menuDeleteMagazine, 0, StringIds.deleteMagazineTitle);
            }
            if (actionBar != null) {
                // The bar takes the freshly built menu, replacing the one from an earlier bind.
                actionBar.configure(true, false);
                actionBar.setMenu(views);
                actionBar.setVisibility(VISIBLE);
            }
            if (section.isMagazine()) {
                // Magazines load their contributors, and SectionHeaderListener receives them.
                section.loadContributors(new SectionHeaderListener(this, section));
            }
            // Runs last, so the title, the group and the audio item reflect the section just
            // bound.
            refresh();
        }

        /**
         * Shows the title and group as the section has them now.
         */
        public final void refresh() {
            // Before bindSection nothing is shown; the menu would also still be null.
            if (section == null) {
                return;
            }
            if (titleView != null) {
                titleView.setText(section.getTitle());
                ((View) titleView).setVisibility(titleHidden ? GONE : VISIBLE);
            }
            if (groupView != null) {
                String group = section.getServiceName();
                groupView.setText(group);
                // The group line hides when the section has no service name or the title is
                // hidden.
                groupView.setVisibility(group != null && !titleHidden ? VISIBLE : GONE);
            }
            View subsectionButton = findViewById(IdRes.subsectionButton);
            if (subsectionButton != null) {
                subsectionButton.setVisibility(section.hasSubsections() ? VISIBLE : GONE);
            }
            AudioPlayer player = AudioPlayer.instance;
            // The audio item shows only while the shared player exists and is active.
            views.findItemById(IdRes.menuAudioPlayer).setVisible(player != null && player.isActive());
            if (actionBar != null) {
                actionBar.refreshMenu();
            }
        }

        /**
         * The section's sidebars changed.
         */
        public final void refreshCover() {
            refresh();
            invalidate();
        }

        public final void update() {
            refresh();
        }

        final void setTitle(String title) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }

        /**
         * Colours the header for the page: its background and text colour. Over a page whose
         * items take the whole page the header lies over them, with an overlay for legibility.
         */
        public final void setStyle(Section section, int backgroundColor, int textColor, boolean pagingDisabled, boolean secondary, boolean overlay) {
            // Binds again only for a different section, which also rebuilds the menu.
            if (this.section != section) {
                bindSection(section);
            }
            // Overlay wins over pagingDisabled: translucent black keeps the header readable over
            // full-page items.
            if (overlay) {
                setBackgroundColor(0x66000000);
            } else if (pagingDisabled) {
                setBackgroundColor(Color.TRANSPARENT);
            } else {
                setBackgroundColor(backgroundColor);
            }
            if (titleView != null) {
                titleView.setTextColor(textColor);
            }
            if (groupView != null) {
                groupView.setTextColor(textColor);
            }
            if (actionBar != null) {
                // The action bar turns dark for overlays and for white text.
                actionBar.setDark(overlay || textColor == Color.WHITE);
            }
            // Secondary pages drop the group line; a later refresh brings it back when the title
            // is not hidden.
            if (secondary && groupView != null) {
                groupView.setVisibility(GONE);
            }
        }

        /**
         * Shows the title again after hideTitle.
         */
        public final void reset() {
            titleHidden = false;
            refresh();
        }

        /**
         * The page shows the title itself (a cover): the header leaves it out.
         */
        public final void hideTitle() {
            titleHidden = true;
            refresh();
        }

        @Override
        public final boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == IdRes.menuRefresh && sectionView != null) {
                sectionView.startRefreshing(this);
                return true;
            } else if (item.getItemId() == IdRes.content_action && getContext() instanceof SectionActivity) {
                ((SectionActivity) getContext()).showContributors(this);
                return true;
            }
            // Items not handled here return false.
            return false;
        }
    }

    /**
     * Handles the section's events that carry something: an invite to accept, new sidebars, the
     * end of an update.
     */
    static final class SectionEventListener implements Observer {
        final SectionView view;

        SectionEventListener(SectionView view) {
            this.view = view;
        }

        @Override
        public final void onChange(Object observed, Object event, Object value) {
            // The event is cast to SectionUpdateType, so observers of the section must send only
            // those. Each handled case moves to the main thread with the event's value.
            switch ((SectionUpdateType) event) {
                case ACCEPT_INVITE:
                    view.flipboardManager.runOnMainThread(new InviteFlowTask(view, value));
                    break;
                case NEW_SIDEBAR_DATA:
                    view.flipboardManager.runOnMainThread(new CommentaryRefreshTask(view, view.section));
                    break;
                case END_UPDATE:
                    view.flipboardManager.runOnMainThread(new UpdateEndedRunnable(view, value));
                    break;
                // Other event types are ignored.
                default:
                    break;
            }
        }
    }
}
