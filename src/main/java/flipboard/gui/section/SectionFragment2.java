/*
 * Runs a paged, flippable reader for one section: it filters the section's feed items into a
 * queue, packs that queue into page groups by scoring the available layouts, and builds a page
 * view for each group to hand to the flip container, with a scrubber for navigation. Items go from
 * the section through addPageItem into pageItems. createGroup then consumes them into groups, and
 * createPageView turns each group into a SectionView2; groups and the pager's page views are kept
 * index-aligned. Background page building is guarded by creatingPages. Ads from the ad manager are
 * either inserted as pages at once or parked in adPages until the reader gets near them. Lifecycle
 * callbacks add and remove observers, and they collect times and flip counts that are submitted as
 * one usage event in onDestroy.
 */
package flipboard.gui.section;

import flipboard.io.ActionTracker;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.ComposeActivity;
import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.DetailTabletActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.activities.SearchTabletActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.activities.SubsectionActivity;
import flipboard.app.AnimRes;
import flipboard.app.ColorResources;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.detail.DetailItemHolder;
import flipboard.gui.FlipToast;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.ProgressDialogBuilder;
import flipboard.gui.flipping.AbstractFlipView;
import flipboard.gui.flipping.FlipDirection;
import flipboard.gui.flipping.FlipEvent2;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.flipping.FlippingContainer2;
import flipboard.gui.flipping.PageBitmap;
import flipboard.gui.item.AdImageItemTablet;
import flipboard.gui.item.AlbumItemTablet;
import flipboard.gui.item.AudioItemTablet;
import flipboard.gui.item.CoverSectionItemTablet;
import flipboard.gui.item.ImageItemTablet;
import flipboard.gui.item.ListItemTablet;
import flipboard.gui.item.PageboxList;
import flipboard.gui.item.PostItemTablet;
import flipboard.gui.item.PostItemTabletEnumerated;
import flipboard.gui.item.SectionItemActions;
import flipboard.gui.item.SectionItemTablet;
import flipboard.gui.item.StatusItemTablet;
import flipboard.gui.item.VideoItemTablet;
import flipboard.io.NetworkStatus;
import flipboard.io.PushManager;
import flipboard.io.UsageEvent;
import flipboard.json.JsonParser;
import flipboard.model.AdItem;
import flipboard.model.DebugSection;
import flipboard.model.FeedItem2;
import flipboard.model.Invite;
import flipboard.model.GroupMeta;
import flipboard.model.ItemLayout;
import flipboard.service.AdEvent;
import flipboard.service.AdManager;
import flipboard.service.AdSlot;
import flipboard.service.FlipboardManager;
import flipboard.service.OfflineSync;
import flipboard.service.Section;
import flipboard.service.SectionUpdateType;
import flipboard.service.SectionStore;
import flipboard.service.audio.AudioEvent;
import flipboard.service.audio.AudioPlayer;
import flipboard.settings.Googlereader;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.Callback;
import flipboard.util.Observer;
import flipboard.util.ShareUtil;
import flipboard.util.SocialHelper;
import flipboard.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Observes flip events from the pager through onChange, and serves as the page listener for the
 * scrubber and item views; the instance is retained, so groups and queues outlive view recreation.
 */
public final class SectionFragment2 extends FlipboardFragment implements SectionPageListener2, Observer {

    /**
     * When this logger is enabled, createGroup scores each placed item again against its slot, for
     * diagnostics only.
     */
    public static final AppLog templateLog = AppLog.getLogger("templates");
    /**
     * Item types that addPageItem accepts (compared in lower case) and that createPageView renders
     * directly; createPageView renders any other type as a status item built from its first list
     * child.
     */
    private static final List<String> itemTypes = Arrays.asList("post", "status", "image", "video", "album", "audio", "list", "section", "sectionCover", "pagebox");
    /**
     * Resolved from the "sid" argument in onCreate; while it is null the fragment finishes its
     * activity and builds no view.
     */
    Section section;
    /**
     * Set by resetAds once the first ad request and paging token have been taken.
     */
    boolean pagesLoaded;
    /**
     * Latch for requestAds: the ad manager is called only while this is false, and the call sets
     * it.
     */
    boolean adRequested;
    /**
     * Index into groups of the page on screen; it doubles as a pager index because groups and the
     * pager's views are kept in the same order.
     */
    int currentIndex;
    /**
     * Set by removeItem; from then on createPageView swaps the views of removed items for a
     * placeholder.
     */
    boolean contentUpdated;
    /**
     * Viewport size sent with every ad request; onViewCreated sets it to 0,0 before Honeycomb.
     */
    int viewportX, viewportY;
    FlippingContainer2 pager;
    SectionScrubber scrubber;
    FlipboardManager appService = FlipboardManager.instance;
    EmptySectionView emptyPage;
    /**
     * Starts at 1. It grows by the pager's flipSlot in each onDestroyView and by flip counts
     * returned from detail activities, and onDestroy reports it as totalFlipCount.
     */
    private int totalFlipCount = 1;
    private Observer<Section, SectionUpdateType, Object> sectionListener;
    /**
     * Created in onCreate, filled in and submitted in onDestroy; it stays null when the section
     * could not be resolved.
     */
    private UsageEvent viewEvent;
    /**
     * Elapsed-realtime stamp from onResume; onPause adds the time since then to layoutViewTime.
     */
    private long resumeTime;
    private long layoutViewTime;
    /**
     * Milliseconds of activity reported back by detail screens in onActivityResult; added to
     * layoutViewTime to give the event duration.
     */
    private long activeTime;
    private int initialFlipCount;
    /**
     * Sum of flipSlot over destroyed views; reported plus one as flipCount.
     */
    private int priorFlipCount;
    /**
     * Largest pager stepSize seen across view recreations, reported as maxSectionDepth.
     */
    private int maxDepth;
    /**
     * When set, each finished flip marks the page left behind as read, and idling on the last page
     * schedules loading more.
     */
    private boolean markReadAfterFlip;
    private boolean showOnlyUnread;
    /**
     * Consumed by onResume, which clears it and reloads the ads.
     */
    boolean refreshPending;
    /**
     * The last queued candidate flagged openOnLoad; openPendingDetailItem opens it once and clears
     * it.
     */
    private FeedItem2 pendingDetailItem;
    /**
     * List of all pages, as Groups
     */
    ArrayList<Group> groups;
    /**
     * Sidebar ad specs from the section's table of contents. createGroup takes at most one per
     * page and removes it, so each spec is placed once.
     */
    ArrayList<AdItem> groupSpecs;
    /**
     * Items not yet placed on a page
     */
    LinkedList<FeedItem2> pageItems;
    /**
     * Created in onCreate.
     */
    List<FeedItem2> pendingItems;
    /**
     * The cover item on the current cover
     */
    CoverSectionItemTablet coverItem;
    /**
     * Fallback delay in milliseconds, used when the service config gives a load-more delay of
     * zero.
     */
    private static final int ON_FLIP_REQUEST_MORE_DELAY_MS = 500;
    /**
     * Next page key from the section meta, stored by resetAds.
     */
    String pagingToken;
    /**
     * requestMoreAdsIfNeeded asks for more ads only while this is set.
     */
    boolean preloadEnabled;
    /**
     * markPageRead returns at once unless this is set.
     */
    private boolean flipsEnabled;
    /**
     * Held while a page-building pass runs. addPages and onAdsLoaded each take it with
     * compareAndSet and skip or defer their work when it is already held; the shown methods never
     * release it.
     */
    AtomicBoolean creatingPages;
    AudioPlayer audioPlayer;
    private Observer<AudioPlayer, AudioEvent, Object> audioListener;
    AdManager adManager;
    private Observer<AdManager, AdEvent, Object> adListener;
    /**
     * Page index of the most recently handled ad; it sets the end of reloadAds' request and the
     * threshold for requestMoreAdsIfNeeded.
     */
    int adPosition;
    /**
     * Ads waiting for their target page, keyed by page index. reloadAds sets it to null, and
     * getAdsInRange checks for null.
     */
    Map<Integer, AdSlot> adPages;
    /**
     * Passed to every section update this fragment starts, so results come back through
     * RefreshCallback.
     */
    private Callback<Object> sectionDataCallback;
    /**
     * Counts taps on the view-cart menu item for the usage event.
     */
    private int viewCartCount;
    /**
     * Cached "Backup" layout, looked up lazily by getBackupLayout.
     */
    private DebugSection backupGroupType;
    /**
     * Last item queued in pageItems; appendNewItems continues after this item's position in the
     * section's item list.
     */
    private FeedItem2 lastItem;
    /**
     * Subsection button that was highlighted when the picker opened; onActivityResult clears its
     * background.
     */
    private View subsectionView;
    /**
     * Item the application manager marks as active for this section; it is queued first and left
     * out of the main item loop.
     */
    private FeedItem2 leadItem;

    /**
     * Keeps the instance across configuration changes, so the queues, groups and counters survive
     * when the view is rebuilt.
     */
    public SectionFragment2() {
        setRetainInstance(true);
        this.creatingPages = new AtomicBoolean();
        this.audioPlayer = appService.getAudioPlayer();
        this.adManager = appService.getAdManager();
    }

    @Override
    public final void onChange(Object handler, Object flipEvent, Object extra) {
        // The event arrives untyped from the pager's observer interface; for FLIP_FINISHED, extra
        // carries the FlipDirection.
        FlipEvent2 event = (FlipEvent2) flipEvent;

        // Snapshots the index and the container's active flip count before posting, so
        // PageChangeTask sees the state as it was when this flip finished.
        if (event == FlipEvent2.FLIP_FINISHED) {
            int lastIndex = currentIndex;
            int groupOffset = getSectionView().getActiveFlipCount();
            appService.runOnMainThread(new LoadMoreTask(this));
            appService.executeBackground(new PageChangeTask(this, extra, groupOffset, lastIndex));
            if (markReadAfterFlip) {
                // Marks the page next to currentIndex, on the side opposite the flip: after a NEXT
                // flip with currentIndex 4 it marks page 3, and after a previous flip it marks
                // page 5.
                int direction = ((FlipDirection) extra == FlipDirection.NEXT) ? -1 : 1;
                markPageRead(currentIndex + direction);
            }
        } else if (event == FlipEvent2.FLIP_WILL_COMPLETE) {
            // Posted to the main thread so the scrubber is synced from UI code while the flip
            // completes.
            appService.runOnMainThread(new ScrubberSyncTask(this));
        } else if (event == FlipEvent2.FLIPS_IDLE) {
            int activePage = pager.getCurrentPage();
            // Only on the last built page: the delay is read in seconds from the service config,
            // so 1.5 becomes 1500 ms, and 0 falls back to 500 ms.
            if (markReadAfterFlip && activePage == groups.size() - 1) {
                FlipboardManager fm = FlipboardManager.instance;
                int delay = (int) (fm.getServiceConfig().loadMoreDelay * 1000.0F);
                if (delay == 0) {
                    delay = ON_FLIP_REQUEST_MORE_DELAY_MS;
                }
                fm.postDelayedToMain(delay, new LoadMoreRunnable(this));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Needs a "sid" argument. Without one, or when no section with that id exists in the user
        // session, the else branch finishes the activity and no queues are created.
        super.onCreate(savedInstanceState);
        String sid = getArguments().getString("sid");
        if (sid != null) {
            section = appService.getUserSession().getSectionById(sid);
        }
        sectionDataCallback = new RefreshCallback(this);
        if (section != null) {
            // A stale section is refreshed in the background while the current items are laid out;
            // the result comes back through sectionDataCallback.
            if (section.isRefreshNeeded()) {
                section.startUpdate(false, sectionDataCallback, false, null);
            }
            groups = new ArrayList<Group>(50);
            pendingItems = new LinkedList<FeedItem2>();
            pageItems = new LinkedList<FeedItem2>();
            groupSpecs = new ArrayList<AdItem>(5);
            // Specs whose meta type is pageboxGrid get their meta set to null; createGroup only
            // takes specs with non-null meta, so these never become pages.
            if (section.getTocSidebars() != null) {
                groupSpecs.addAll(section.getTocSidebars());
                for (AdItem ad : groupSpecs) {
                    GroupMeta meta = ad.getMeta();
                    if (meta != null && meta.type.equals("pageboxGrid")) {
                        ad.setMeta(null); // Drop pageboxGrid groups
                    }
                }
            }
            // Unread-only filtering needs all three: the section check, an unread filter on the
            // section, and the global show-only-unread setting.
            showOnlyUnread = section.isGoogleReader() && section.getUnreadFilter() != null && Googlereader.show_only_unread;
            flipsEnabled = section.supportsMarkRead() || section.isGoogleReader();
            markReadAfterFlip = section.supportsMarkRead() || Googlereader.mark_read_after_flip;

            this.leadItem = appService.getActiveSectionFor(section);
            // A muted lead item is not queued, but leadItemId is still taken from it below, so its
            // duplicate in the item list is skipped too.
            if (leadItem != null && !appService.getUserSession().isItemMuted(leadItem, null)) {
                addPageItem(leadItem);
            }
            String leadItemId = (this.leadItem == null) ? null : leadItem.id;
            List<FeedItem2> items = section.getItems();
            for (FeedItem2 item : items) {
                // Removed items, and read items when unread-only is on, are skipped entirely.
                // Items with no id, the lead item, section covers and muted items are not queued,
                // but their openOnLoad flag is still honoured.
                if (!section.isItemRemoved(item) && !(showOnlyUnread && item.read)) {
                    if (item.id != null && !item.id.equals(leadItemId)
                            && (item != null && !item.type.equals("sectionCover") && !appService.getUserSession().isItemMuted(item, null))) {
                        addPageItem(item);
                    }
                    if (item.openOnLoad) {
                        pendingDetailItem = item;
                    }
                }
            }
            // Featured reordering is skipped when a lead item exists, so the lead keeps the front
            // of the queue.
            if (this.leadItem == null) {
                orderFeaturedItems(pageItems);
            }

            // Remembers where the queue ends, so appendNewItems adds only items that arrived
            // later.
            if (!pageItems.isEmpty()) {
                lastItem = pageItems.get(pageItems.size() - 1);
            }

            // Restores the index and groups written by onSaveInstanceState. Each restored group's
            // items leave the queue so nothing is placed twice, and its pagebox spec leaves
            // groupSpecs by id.
            if (savedInstanceState != null) {
                currentIndex = savedInstanceState.getInt("current_view_index");
                List<Group> groups = savedInstanceState.getParcelableArrayList("grouped_items");
                for (Group group : groups) {
                    // Groups that do not report full are dropped; their items stay in pageItems
                    // and are grouped again later.
                    if (!group.isFull()) {
                        AppLog.MAIN.warn("Restored group is not valid, skipping");
                        continue;
                    }
                    this.groups.add(group);
                    pageItems.removeAll(group.items);
                    if (group.pagebox != null) {
                        Iterator<AdItem> iterator = groupSpecs.iterator();
                        for (; iterator.hasNext();) {
                            if (iterator.next().id.equals(group.pagebox.id)) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }

            sectionListener = new SectionUpdateListener(this);
            // The observer is removed in onDestroy.
            section.addObserver(sectionListener);

            viewEvent = new UsageEvent("section");
            viewEvent.set("action", "viewed");
            viewEvent.set("sectionType", "feed");
            viewEvent.setServiceName(section.getServiceName());
            Bundle sourceInfo = getArguments().getBundle("extra_content_discovery_from_source");
            if (sourceInfo != null) {
                // The sponsored campaign is copied explicitly and then removed from the arguments'
                // source bundle before setAll copies the remaining keys, so it is not copied twice
                // and is gone if onCreate runs again.
                if (sourceInfo.containsKey("sponsoredCampaign") && sourceInfo.getString("sponsoredCampaign") != null) {
                    viewEvent.set("sponsoredCampaign", sourceInfo.getString("sponsoredCampaign"));
                    sourceInfo.remove("sponsoredCampaign");
                }
                viewEvent.setAll(sourceInfo);
            }
        } else {
            // With no section this fragment builds no view (onCreateView returns null), so the
            // activity is closed.
            getActivity().finish();
        }
    }

    /**
     * Adds the item to pageItems; groups are expanded into their children, and status updates are
     * left out when the settings hide them.
     */
    private void addPageItem(FeedItem2 currentItem) {
        // Items with a null type are dropped. "group" items are flattened recursively into their
        // albumItems. The type must be in itemTypes ignoring case, while "group" and "status" are
        // compared exactly. Example: a group with children post and status, with
        // show_status_updates off, queues only the post.
        if (currentItem.type != null) {
            if (currentItem.type.equals("group")) {
                for (FeedItem2 child : currentItem.albumItems) {
                    addPageItem(child);
                }
            } else if (itemTypes.contains(currentItem.type.toLowerCase())
                    && (!currentItem.type.equals("status") || FlipboardManager.instance.prefs.getBoolean("show_status_updates", true))) {
                pageItems.add(currentItem);
            }
        }
    }

    /**
     * Reports the received contributor invite and loads it.
     */
    final void onInviteReceived(Invite invite) {
        // Logs the contributor-invite event, then accepts the invite for the invited section;
        // InviteListener handles the result together with the activity and the invite.
        final FlipboardActivity activity = (FlipboardActivity) getActivity();
        UsageEvent event = new UsageEvent("event");
        event.set("id", "didReceiveContributorInvite");
        event.set("sectionIdentifier", section.getRemoteId());
        event.submit();

        appService.getSelf().acceptInvite(invite.sectionId, invite.inviteToken, new InviteListener(this, activity, invite));
    }

    /**
     * Adds items that arrived after lastItem, with the same filters as onCreate. When lastItem is
     * null or its id is not found, offset stays -1 and the scan starts at index 0. Example: items
     * [a,b,c,d] with lastItem c gives offset 2, so only d is considered.
     */
    final void appendNewItems() {
        List<FeedItem2> items = this.section.getItems();

        // Find the last known item so that new items are appended after it.
        int offset = -1;
        if (this.lastItem != null) {
            FeedItem2 last = this.lastItem;
            int index = 0;
            for (FeedItem2 item : items) {
                if (item.id != null && last.id != null && item.id.equals(last.id)) {
                    offset = index;
                    break;
                }
                index++;
            }
        }

        // When lastItem is already the last entry (offset + 1 equals the size), nothing is added
        // and lastItem stays as it is.
        if (offset + 1 < items.size()) {
            for (FeedItem2 item : items.subList(offset + 1, items.size())) {
                // Here an item with no id is skipped before the openOnLoad check, so it can never
                // become the pending detail item.
                if (item.id != null && !section.isItemRemoved(item) && !(showOnlyUnread && item.read)) {
                    if (!item.type.equals("sectionCover") && !appService.getUserSession().isItemMuted(
                            item, null)) {
                        addPageItem(item);
                    }
                    if (item.openOnLoad) {
                        pendingDetailItem = item;
                    }
                }
            }
            if (this.leadItem == null) {
                orderFeaturedItems(pageItems);
            }

            if (!pageItems.isEmpty()) {
                lastItem = pageItems.get(pageItems.size() - 1);
            }
        }
    }

    /**
     * Opens with a one-element id array and a null view, so openDetail starts the activity without
     * the scale animation; the field is cleared, so the item opens only once.
     */
    final void openPendingDetailItem() {
        if (pendingDetailItem != null) {
            Intent intent = new Intent(getActivity(), DetailTabletActivity.class);
            intent.putExtra("extra_item_ids", new String[]{pendingDetailItem.id});
            openDetail(intent, pendingDetailItem, null);
            pendingDetailItem = null;
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Lets the action bar of the current page rebuild its menu; pages without an action bar
        // are ignored.
        FLActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.refreshMenu();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two keys are the ones onCreate reads back to restore the position and the built
        // groups.
        outState.putInt("current_view_index", currentIndex);
        outState.putParcelableArrayList("grouped_items", groups);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null section means onCreate already finished the activity, so no view is built.
        if (this.section == null) {
            return null;
        }
        this.pager = new SectionListView(inflater.getContext());
        this.pager.addObserver(this);

        // The scrubber is added to the container, not to the returned pager, and is brought to the
        // front in onViewCreated.
        this.scrubber = (SectionScrubber) View.inflate(inflater.getContext(), LayoutRes.section_scrubber, null);
        final String sectionService = this.section.getServiceName();
        if (sectionService != null && sectionService.equals("nytimes")) {
            // Service editions have no compose target.
            scrubber.setComposeVisible(false);
        }
        appService.getUserSession();
        if (!SectionStore.showScrubberLabels()) {
            scrubber.hideLabels();
        }
        scrubber.setScrubListener(this);
        scrubber.updateAudioButton();
        container.addView(this.scrubber);
        // First creation: only the first page is built here, either the section cover or one group
        // taken from the queue with backup allowed, and addPages builds the rest in the
        // background.
        if (groups.isEmpty()) {
            final Group displayGroup;
            if (this.section.hasCoverItem()) {
                // Initial cover page
                displayGroup = new Group(this.section, getBackupLayout(), this.section.getCoverItem(), true);
                // createGroup removes the items it uses from the queue, but the cover group does
                // not, so the cover item is removed by hand.
                pageItems.remove(this.section.getCoverItem());
            } else {
                displayGroup = createGroup(pageItems, Collections.<Group>emptyList(), true);
            }
            if (displayGroup != null) {
                this.groups.add(displayGroup);
                final SectionView2 groupLayout = this.createPageView(this.getActivity(), displayGroup);
                // A page holding a single item carries the section's own actions, and editable
                // sections also refresh its action bar.
                if (displayGroup.isSingleItem) {
                    if (section.isEditable()) {
                        groupLayout.updateActionBar();
                    }
                    groupLayout.bindSectionActions(section);
                }
                groupLayout.setScrubber(scrubber);
                groupLayout.bindSection(this.section);
                groupLayout.applyItems();
                this.pager.addFlippableView(groupLayout);

                addPages();
            } else {
                // No items yet: show an empty page and load the section
                this.emptyPage = new EmptySectionView(inflater.getContext());

                this.emptyPage.bindSection(section);
                this.emptyPage.showNoContent();
                this.pager.addFlippableView(this.emptyPage);
                scrubber.setLoading(true);
                this.section.startUpdate(false, sectionDataCallback, false, null);
            }
            scrubber.setNumberOfPages(1);
        } else {
            // Restored state: the index is clamped to the built groups, for example 5 with 3
            // groups becomes 2, and only that page is built here.
            this.currentIndex = Math.min(this.currentIndex, groups.size() - 1);
            final Group groupToShow = groups.get(this.currentIndex);
            int orientation = this.getResources().getConfiguration().orientation;
            int displayIndex = this.currentIndex;
            if (groupToShow instanceof Group.AdGroup) {
                final Group.AdGroup adGroup = (Group.AdGroup) groupToShow;
                final AdSlot adSlot = adGroup.adSource;
                SectionView2 page = new AdSectionView(inflater.getContext(), groupToShow, adSlot);
                // An ad page is shown only when the ad has an image for the current orientation.
                if (adSlot.hasImage(orientation)) {
                    AdImageItemTablet itemView = (AdImageItemTablet) View.inflate(inflater.getContext(), LayoutRes.ad_image_item_tablet, null);
                    itemView.setAdSlot(adSlot);
                    page.addItemView(itemView);
                    page.headerOverlay = true;
                    page.bindSection(this.section);
                    page.applyItems();
                    this.pager.addFlippableView(page);
                } else {
                    // The ad has no image for this orientation; show the next page instead, or
                    // the previous one when the ad is the last page
                    displayIndex += (displayIndex + 1 < groups.size()) ? 1 : -1;
                    final Group nextGroup = groups.get(displayIndex);
                    final SectionView2 newGroupCanvas = createPageView(inflater.getContext(),
                            nextGroup);
                    newGroupCanvas.setScrubber(scrubber);
                    newGroupCanvas.bindSection(this.section);
                    newGroupCanvas.applyItems();
                    this.pager.addFlippableView(newGroupCanvas);
                }
            } else {
                final SectionView2 groupLayout = createPageView(inflater.getContext(), groupToShow);
                if (groupToShow.isSingleItem) {
                    if (section.isEditable()) {
                        groupLayout.updateActionBar();
                    }
                    groupLayout.bindSectionActions(section);
                }
                groupLayout.setScrubber(scrubber);
                groupLayout.bindSection(this.section);
                groupLayout.applyItems();
                this.pager.addFlippableView(groupLayout);
            }

            int lastIndex = currentIndex;
            scrubber.setNumberOfPages(groups.size());
            scrubber.setPosition(currentIndex);

            // Build the remaining pages in the background
            List<Group> groupsCopy = new ArrayList<Group>(groups);
            FlipboardManager.instance.executeBackground(new AdGroupBuildTask(this, groupsCopy, displayIndex, orientation, lastIndex));
        }

        // Start timer for first page turn.
        long flipBegin = getArguments().getLong("extra_intent_start_time");
        // The start time is removed from the arguments, so the open timing is measured only on the
        // first view creation.
        if (flipBegin > 0) {
            getArguments().remove("extra_intent_start_time");
            pager.getViewTreeObserver().addOnPreDrawListener(new SectionOpenTimingListener(this, flipBegin));
        }
        return this.pager;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The scrubber is hidden over an ad page and shown over any other page.
        super.onViewCreated(view, savedInstanceState);

        this.scrubber.bringToFront();
        if (this.pager.getChildViewAt(this.pager.getCurrentPage()) instanceof AdSectionView) {
            this.scrubber.setVisibility(View.INVISIBLE);
        } else {
            this.scrubber.setVisibility(View.VISIBLE);
        }
        // From Honeycomb on, SizeChangeListener handles layout size changes. On older versions the
        // viewport is left at 0,0 and the ad listener is registered here, when the section shows
        // ads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.addOnLayoutChangeListener(new SizeChangeListener(this));
        } else {
            viewportX = 0;
            viewportY = 0;
            this.adManager = appService.getAdManager();
            if (this.adManager != null && section.showsAds()) {
                registerAdListener();
            }
        }

        // Runs after the view exists, so an openOnLoad item opens over the built section.
        openPendingDetailItem();
    }

    @Override
    public final void onDestroyView() {
        // The pager's counters are folded into the fields before the view is dropped, because the
        // retained fragment gets a new pager on the next onCreateView and the old counts would be
        // lost.
        if (pager != null) {
            pager.removeObserver(this);
            totalFlipCount += pager.flipSlot;
            priorFlipCount += pager.flipSlot;
            maxDepth = Math.max(pager.stepSize, maxDepth);
            pager = null;
        }
        // The ad listener is tied to the view; it is registered again when a new view is set up.
        if (adManager != null && adListener != null) {
            adManager.removeObserver(adListener);
            adListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        // Each observer is removed only if it was created, since onCreate and onViewCreated may
        // have returned before adding some of them.
        super.onDestroy();
        if (section != null && sectionListener != null)
            section.removeObserver(sectionListener);
        if (pager != null)
            pager.removeObserver(this);
        if (audioPlayer != null && audioListener != null)
            audioPlayer.removeObserver(audioListener);
        if (adManager != null && adListener != null)
            adManager.removeObserver(adListener);
        if (scrubber != null)
            scrubber.setScrubListener(null);

        if (viewEvent != null) {
            viewEvent.set("sectionIdentifier", section.getSectionId());
            viewEvent.set("partnerID", section.getPartnerId());
            // The cart counts are reported when they are above zero or the section has a cart URL,
            // so cart sections report zeros as well.
            if (viewCartCount > 0 || section.getMeta().cartUrl != null) {
                viewEvent.set("viewCart", viewCartCount);
            }
            int addedToCart = appService.getSessionCount();
            if (addedToCart > 0 || section.getMeta().cartUrl != null) {
                viewEvent.set("addToCart", addedToCart);
            }
            // The duration is in milliseconds, and layoutViewDuration is in seconds: 12500 ms
            // reads as 12.5.
            viewEvent.duration = layoutViewTime + activeTime;
            viewEvent.set("layoutViewDuration", layoutViewTime / 1000.);
            viewEvent.set("totalFlipCount", totalFlipCount);
            viewEvent.set("flipCount", priorFlipCount + 1);
            viewEvent.set("maxSectionDepth", maxDepth);
            if (section.getStrategy() != null) {
                viewEvent.set("strategy", section.getStrategy());
            }
            viewEvent.submit();
        }
    }

    @Override
    public final void onPause() {
        // Adds the time on screen since the last onResume.
        layoutViewTime += SystemClock.elapsedRealtime() - resumeTime;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Activity act = getActivity();
        // The activity is finished when the user's session no longer holds this section.
        if (section != null && !appService.getUserSession().hasSection(section) && act != null) {
            act.finish();
        }
        resumeTime = SystemClock.elapsedRealtime();
        SectionView2 sectionView = (SectionView2) pager.getChildViewAt(pager.getCurrentPage());
        if (sectionView != null) {
            // Pending notifications tell the visible page that new content exists before it
            // resumes.
            if (appService.getUserSession() != null && appService.getUserSession().getPendingNotifications().size() > 0) {
                sectionView.onNewContent();
            }
            sectionView.resume();
        }
        if (refreshPending) {
            refreshPending = false;
            reloadAds();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void onItemClick(View v) {
        // The network check runs first, so offline taps only show a message. Taps are then ignored
        // while the UI is locked or the app is in the background.
        if (!NetworkStatus.instance.isConnected()) {
            FlipboardActivity context = (FlipboardActivity) getActivity();
            FlipToast.showMessage(context, context.getString(StringIds.no_network));
            return;
        }
        if (appService.isUiLocked() || appService.isInBackground()) {
            return;
        }
        FeedItem2 item = (FeedItem2) v.getTag();
        // Every clickable item view is expected to carry its item as a tag. A missing tag raises
        // an exception whose message lists the page, view position and group count.
        if (item == null) {
            Group actionBarGroup = null;
            int pageIndex = -1;
            int numPages = -1;
            if (pager != null) {
                pageIndex = pager.getCurrentPage();
                numPages = pager.getPageCount();
                actionBarGroup = groups.get(pageIndex);
            }
            throw new RuntimeException(StringUtil.format(
                    "Item is null. View is of %s on page %d/%d on pos %dx%d in section %s. There are %d groups, group on that page: %s",
                    v.getClass(), pageIndex, numPages, v.getLeft(), v.getTop(), section.getTitle(), groups.size(), actionBarGroup));
        } else if (item.type.equals("section") && item.sectionLink != null && item.sectionLink.remoteId != null) {
            // A linked section is added to the session if it is not there yet, then opened with
            // this section as its origin.
            Section section = new Section(item.sectionLink.remoteId, item.sectionLink.title, item.sectionLink.service, item.sectionLink.getImageUrl(),
                    Boolean.valueOf(item.sectionLink.isPrivate));
            if (appService.getUserSession().getSectionById(section.getRemoteId()) == null) {
                appService.getUserSession().addSection(section);
            }

            Bundle extras = new Bundle();
            extras.putString("source", "sectionItem");
            extras.putString("originSectionIdentifier", this.section.getRemoteId());
            startActivity(section.createIntent(getActivity(), extras));
        } else if (item.type.equals("status")) {
            SocialHelper.showSocialCard(v, section, (FeedItem2) v.getTag(), item);
        } else {
            Intent intent;
            // In TV mode the detail screen gets the ids of every item across all groups, in page
            // order; other modes pass only the section id.
            if (FlipboardApplication.instance.isTvMode()) {
                intent = new Intent(getActivity(), DetailTabletActivity.class);
                ArrayList<String> itemIds = new ArrayList<String>();
                int sectionIndex = 0;
                for (Group group : groups) {
                    for (final FeedItem2 item2 : group.items) {
                        // Section and status items are left out of the id list; sectionIndex still
                        // moves one step per group, so it tracks the pager index.
                        if (item2.type.equalsIgnoreCase("section") || item2.type.equalsIgnoreCase("status")) {
                            continue;
                        }
                        if (item2.type.equals("album")) {
                            FlippingContainer2 sv = getSectionView();
                            if (sv != null) {
                                final SectionView2 sectionView = (SectionView2) sv.getChildViewAt(sectionIndex);
                                if (sectionView != null) {
                                    View visibleItemView = sectionView.views.get(0);
                                    if (visibleItemView instanceof AlbumItemTablet) {
                                        AlbumItemTablet albumItemTablet = (AlbumItemTablet) visibleItemView;
                                        // Only the album children up to the album's current page
                                        // are listed: for current page 3 of 5 children, the first
                                        // 3 ids are added.
                                        int albumCurrentPage = albumItemTablet.getAlbumPager().getCurrentPage();
                                        int maxIndex = Math.min(albumCurrentPage, item2.albumItems.size());
                                        for (int i = 0; i < maxIndex; i++) {
                                            itemIds.add(item2.albumItems.get(i).id);
                                        }

                                    }
                                }
                            }
                        } else {
                            if (item2.id != null) { // regular item
                                itemIds.add(item2.id);
                            } else if (item2.listItems != null) {  // list item
                                for (FeedItem2 listItem : item2.listItems) {
                                    itemIds.add(listItem.id);
                                }
                            }
                        }
                    }
                    sectionIndex++;
                }
                String[] mItemIds = new String[itemIds.size()];
                itemIds.toArray(mItemIds);
                intent.putExtra("extra_item_ids", mItemIds);
                intent.putExtra("sid", section.getSectionId());
            } else {
                intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("sid", section.getSectionId());
            }
            openDetail(intent, item, v);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void openDetail(Intent intent, FeedItem2 item, View v) {
        // The item is handed over through DetailItemHolder, and its id also goes in the intent;
        // request code 20034 is matched in onActivityResult to flip to the returned item.
        DetailItemHolder.setItem(item);
        intent.putExtra("sid", section.getSectionId());
        intent.putExtra("extra_current_item", item.id);

        // With a source view on Jelly Bean and later, the detail scales up from that view's
        // bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && v != null) {
            int[] pos = new int[2];
            v.getLocationInWindow(pos);
            ActivityOptions opts = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
            getActivity().startActivityForResult(intent, 20034, opts.toBundle());
        } else {
            getActivity().startActivityForResult(intent, 20034);
        }
    }

    public final void markPageRead(int pageNo) {
        if (!flipsEnabled) {
            return;
        }
        // Pages out of range, or not yet built in the pager, are skipped. Only trackable unread
        // items are marked, and each one gets a posted UI update.
        if (pageNo >= 0 && groups != null && pageNo < groups.size()) {
            View page = pager.getChildViewAt(pageNo);
            if (page != null) {
                List<SectionItemActions> pageItemActions = new ArrayList<SectionItemActions>();
                SectionListView.collectItems(page, pageItemActions);
                for (SectionItemActions action : pageItemActions) {
                    FeedItem2 pageItem = action.getItem();
                    if (pageItem.readTrackable && !pageItem.read) {
                        appService.markItemRead(section, pageItem);
                        appService.runOnMainThread(new ItemUpdateRunnable(this, action));
                    }
                }
            }
        }
        // Called whenever flips are enabled, even when no page was marked.
        appService.markItemRead(section, null);
    }

    /**
     * Returns true when fewer than five pages remain after the current one.
     */
    final boolean needMorePages() {
        appService.assertUiThread("SectionFragment:needMorePages");
        FlippingContainer2 sectionView = this.getSectionView();
        // For example, 10 pages with currentIndex 6 leave 10 - 1 - 6 = 3 pages ahead, which is
        // fewer than 5, so more are needed.
        return (sectionView != null && sectionView.getPageCount() - 1 - currentIndex < 5);
    }

    final void addPages() {
        appService.assertUiThread("SectionFragment:addPages");
        // Returns without work when a pass already holds the flag. Otherwise the queue, the groups
        // and the orientation are copied and handed to LoadGroupsRunnable, with groupOffset set to
        // the current group count.
        if (creatingPages.compareAndSet(false, true)) {
            ArrayList<FeedItem2> copyOfPageItems = new ArrayList<FeedItem2>(pageItems);
            int groupOffset = groups.size();
            List<Group> groupsCopy = new ArrayList<Group>(groups);
            int orientation = this.getResources().getConfiguration().orientation;
            FlipboardManager.instance.executeBackground(new LoadGroupsRunnable(this, groupOffset, copyOfPageItems, groupsCopy, orientation));
        }
    }

    /**
     * Drops every item whose id already appeared earlier in the list; items without an id stay.
     */
    final void removeDuplicateItems(List<FeedItem2> items) {
        // The first occurrence wins, and items without an id are never removed: [a,b,a,null,null]
        // becomes [a,b,null,null].
        Set<String> seenIds = new HashSet<String>();
        Iterator<FeedItem2> iterator = items.iterator();
        while (iterator.hasNext()) {
            FeedItem2 item = iterator.next();
            if (item.id != null && !seenIds.add(item.id)) {
                iterator.remove();
            }
        }
    }

    final FlippingContainer2 getSectionView() {
        ViewGroup parent = (ViewGroup) this.getView();
        // Treats child 0 of the fragment's root view as the flip container; returns null before
        // the view exists or after it is destroyed.
        return (parent != null) ? ((FlippingContainer2) parent.getChildAt(0)) : null;
    }

    /**
     * Moves each featured item to the place of the matching non-featured item.
     */
    final void orderFeaturedItems(List<FeedItem2> items) {
        // Featured items are collected first, so the list can be changed while each one is
        // processed.
        LinkedList<FeedItem2> featured = new LinkedList<FeedItem2>();
        for (FeedItem2 item : items) {
            if (item.featured) {
                featured.add(item);
            }
        }
        for (FeedItem2 item : featured) {
            if (item.featureKey != null) {
                // Scans backwards so removals do not shift entries still to be visited. Every
                // non-featured item with the same featureKey is removed. If the removed item is
                // the section's own item, the featured item moves into its slot: [x(k), y,
                // f(featured, k)] with x as the section item becomes [f, y].
                for (int i = items.size(); i > 0; i--) {
                    FeedItem2 current = items.get(i - 1);
                    if (!current.featured && item.featureKey.equals(current.featureKey)) {
                        items.remove(i - 1);
                        if (current.id.equals(section.getSectionItem().id)
                                && current.featureKey.equalsIgnoreCase(section.getSectionItem().featureKey)) {
                            items.remove(item);
                            items.add(i - 1, item);
                        }
                    }
                }
            }
        }
    }

    public final boolean handleKeyEvent(KeyEvent event) {
        // Volume keys flip pages
        if (event.getAction() == KeyEvent.ACTION_DOWN && (ViewGroup) this.getView() != null) {
            final AbstractFlipView sv = getSectionView();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    sv.flipToPrevious();
                    return true;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    sv.flipToNext();
                    return true;
            }
        }
        // The matching key-up of a volume key is consumed too, so it is not passed on.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void onPageSelected(final int pageIndex) {
        ViewGroup parent = (ViewGroup) this.getView();
        // Called by the scrubber to jump straight to a page.
        if (parent != null) {
            ((SectionListView) parent.getChildAt(0)).flipToPage(pageIndex);
        }
    }

    @Override
    public final void onRefresh() {
        FlippingContainer2 sectionView = getSectionView();
        if (sectionView != null) {
            // Syncs the scrubber and currentIndex with the container. When the reader is within 5
            // pages of the end, more are built: with 12 pages, page 7 or later triggers addPages.
            scrubber.setPosition(sectionView.getCurrentPage());
            this.currentIndex = sectionView.getCurrentPage();
            sectionView.updatePages();

            if (sectionView.getCurrentPage() >= sectionView.getPageCount() - 5) {
                addPages();
            }
        }
    }

    public final void onLeftScrubberLabelClicked(View v) {
        FlippingContainer2 sectionView = getSectionView();
        if (sectionView != null) {
            sectionView.flipToFirst();
            if (scrubber != null) {
                // The scrubber position is reset only after the flip animation goes idle.
                sectionView.runWhenIdle(new ScrubberResetRunnable(this, scrubber));
            }
        }
    }

    public final void onRightScrubberLabelClicked(View v) {
        FlippingContainer2 sectionView = getSectionView();
        if (sectionView != null) {
            // flipToLast returns the target page, and the scrubber moves there once the flips are
            // idle.
            final int pageNo = sectionView.flipToLast();
            if (scrubber != null) {
                sectionView.runWhenIdle(new ScrubberSeekRunnable(this, scrubber, pageNo));
            }
        }
    }

    /**
     * Builds the best scoring group from the front of the items and removes the used items.
     */
    final Group createGroup(List<FeedItem2> items, List<Group> existingGroups, boolean allowBackup) {
        // Returns null for an empty queue. Otherwise it removes the chosen group's items from the
        // items list, so callers must pass the queue they want consumed.
        Group group = null;
        if (items.isEmpty()) {
            return group;
        }

        int orientation = FlipboardApplication.instance.getResources().getConfiguration().orientation;
        boolean portrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
        int groupsSize = existingGroups.size();

        // Gather the layouts usable for this page
        List<DebugSection> legalLayouts = new ArrayList<DebugSection>();
        // Set when the service name is null or one of the two named services. For these, first
        // pages take only alwaysFirstPage layouts and the backup layout is never a candidate.
        boolean skipSlowGroups = section.getServiceName() == null || section.getServiceName().equals("nytimes") || section.getServiceName().equals("ft");
        for (DebugSection layout : FlipboardApplication.instance.layouts) {
            // The first-page test reads this.groups, not existingGroups. Once any group exists,
            // every non-hidden layout qualifies; before that, only first-page layouts do.
            if (!layout.hidden &&
                    (!groups.isEmpty() || (layout.firstPageAllowed && !skipSlowGroups || layout.alwaysFirstPage)) &&
                    !(skipSlowGroups && layout == getBackupLayout())) {
                legalLayouts.add(layout);
            }
        }

        // Penalties for sharing a tag with one of the recent pages
        final int[] TIMESLIP_HISTORY_DISTANCES = new int[]{2000, 1100, 700, 400, 10};

        DebugSection mostEmailedLayout;
        // Sections marked most-emailed always use their fixed layout, with no scoring or sidebar
        // spec.
        if (section.getInfo().mostEmailed) {
            mostEmailedLayout = FlipboardApplication.instance.findLayout("NYTMostEmailed");
            group = new Group(section, mostEmailedLayout, items, null, portrait);
        } else {
            AdItem alsoSpecAd = null;
            Iterator<AdItem> spec = groupSpecs.iterator();
            // Takes the first spec that has meta, is active and enabled, and whose minPageIndex is
            // no more than the current page count. The spec is removed from groupSpecs whether or
            // not the winning candidate uses it.
            while (alsoSpecAd == null && spec.hasNext()) {
                AdItem adItem = spec.next();
                GroupMeta meta = adItem.getMeta();
                if (meta != null && adItem.isActive() && meta.minPageIndex <= groupsSize
                        && adItem.enabled) {
                    spec.remove();
                    alsoSpecAd = adItem;
                }
            }

            Group bestGroup = null;
            for (DebugSection layout : legalLayouts) {
                // Layouts that need more items than are queued are not tried.
                if (layout.getItemCount() <= items.size()) {
                    if (layout.frequency > 0) {
                        // 1 in N pages with N = 1/f
                        int N = (int) Math.ceil(1.0f / layout.frequency);

                        if (N > existingGroups.size() - 1) {
                            N = existingGroups.size() - 1;
                        }

                        int previousNIndex = existingGroups.size() - N;

                        // Skip the layout if it was used within the last N pages
                        boolean foundDuplicate = false;
                        for (int j = existingGroups.size() - 1; j > previousNIndex; j--) {
                            if (existingGroups.get(j).template == layout) {
                                foundDuplicate = true;
                            }
                        }
                        if (foundDuplicate) {
                            continue;
                        }
                    }

                    Group candidateGroup = new Group(section, layout, items, alsoSpecAd, portrait);
                    for (int j = existingGroups.size() - 1; j >= 0; j--) {
                        Group prevGroup = existingGroups.get(j);
                        int distance = existingGroups.size() - j;
                        if (distance == TIMESLIP_HISTORY_DISTANCES.length) {
                            break;
                        }
                        for (String subject : layout.tags) {
                            for (String prevSubject : prevGroup.template.tags) {
                                if (subject.equals(prevSubject)) {
                                    int penality = TIMESLIP_HISTORY_DISTANCES[distance];
                                    // The penalty is split across the layout's tags with integer
                                    // division: a two-tag layout sharing one tag with the previous
                                    // page loses 1100 / 2 = 550.
                                    candidateGroup.score -= penality / layout.tags.size();
                                }
                            }
                        }
                    }

                    // The highest score wins; on a tie the earlier layout in the list is kept.
                    if (bestGroup == null || bestGroup.score < candidateGroup.score) {
                        bestGroup = candidateGroup;
                    }
                }
            }
            group = bestGroup;

            FeedItem2 firstItem = items.get(0);
            // An album at the head of the queue competes as a single-item backup page. An empty
            // album is dropped from the queue.
            if (firstItem.type.equals("album")) {
                if (firstItem.albumItems != null && !firstItem.albumItems.isEmpty()) {
                    Group g = new Group(section, getBackupLayout(), firstItem, false);
                    if (group == null || group.score < g.score) {
                        group = g;
                    }
                } else {
                    items.remove(firstItem);
                }
            }
        }

        if (group == null) {
            // If no layout fit and backup is allowed, the first item gets a backup page alone;
            // otherwise null is returned and the queue is left untouched.
            if (allowBackup) {
                FeedItem2 item = items.remove(0);
                DebugSection backupLayout = getBackupLayout();
                group = new Group(section, backupLayout, item, false);
            }
        } else {
            // Remove items used in this group.
            for (FeedItem2 item : group.items) {
                // A list item stands for its children, so the children are removed from the queue
                // rather than the list item itself.
                if ("list".equals(item.type)) {
                    items.removeAll(item.listItems);
                } else {
                    items.remove(item);
                }
            }

            // Diagnostic rescoring only, slot by slot; the results are not kept.
            if (templateLog.isEnabled()) {

                int height = AndroidUtil.getScreenHeight();
                int width = AndroidUtil.getScreenWidth();

                List<ItemLayout> itemLayouts = group.template.getItemLayouts(portrait);
                for (int i = 0; i < group.items.size(); i++) {
                    FeedItem2 debugItem = group.items.get(i);
                    Group.scoreItem(width, height, itemLayouts.get(i), debugItem, portrait);
                }
            }
        }

        return group;
    }

    final SectionView2 createPageView(Context context, Group group) {
        boolean imagePage;
        SectionView2 sectionView = new SectionView2(context, group);
        // Page decoration follows the item types: all images or all videos go full bleed, all
        // sections get no decorations, and all audio goes full bleed. Only all-image pages start
        // with a dark background.
        if (group.allItemsOfType("image")) {
            sectionView.setFullBleed();
            imagePage = true;
        } else if (group.allItemsOfType("video")) {
            sectionView.setFullBleed();
            imagePage = false;
        } else if (group.allItemsOfType("section")) {
            sectionView.setNoDecorations();
            imagePage = false;
        } else {
            if (group.allItemsOfType("audio")) {
                sectionView.setFullBleed();
            }
            imagePage = false;
        }
        sectionView.setDarkBackground(imagePage);

        boolean portrait = FlipboardApplication.instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        for (int i = 0; i < group.items.size(); i++) {
            FeedItem2 item = group.items.get(i);
            String itemType = item.type;
            // Unknown types render as a status item made from their first list child; an item with
            // no children makes the whole method return null instead of a page.
            if (!itemTypes.contains(itemType)) {
                // Show an unknown item type as a status item made from its first child
                itemType = "status";
                if (item.listItems != null && item.listItems.size() > 0) {
                    item = item.listItems.get(0);
                } else {
                    return null;
                }
            }
            // Slot i of the template is paired with item i, so group.items must be in the
            // template's order.
            ItemLayout spanning = group.template.getItemLayouts(portrait).get(i);
            boolean isPrimaryItem = (portrait && spanning.primaryInPortrait) || (!portrait && spanning.primaryInLandscape) || item.isPrimary;
            ViewGroup view = null;
            if (itemType.equals("pagebox")) {
                GroupMeta meta = group.pagebox.getMeta();
                if (meta.type.equals("pageboxList")) {
                    PageboxList list = (PageboxList) View.inflate(context, LayoutRes.pagebox_list, null);

                    view = list;
                } else if (meta.type.equals("pageboxGrid")) {
                    view = (ViewGroup) View.inflate(context, LayoutRes.pagebox_grid, null);
                }
                sectionView.addItemView(view);
            } else if (itemType.equals("status")) {
                view = (StatusItemTablet) View.inflate(context, LayoutRes.status_item_tablet, null);
                sectionView.addItemView(view);
            } else if (itemType.equals("image") || (itemType.equals("post") && ((item.getText() == null || item.getText().length() == 0) && item.getImage() != null))) {
                view = (ImageItemTablet) View.inflate(context, LayoutRes.image_item_tablet, null);
                view.findViewById(IdRes.item_click_target).setTag(item);
                sectionView.addItemView(view);
                if (isPrimaryItem) {
                    sectionView.headerOverlay = true;
                }
            } else if (itemType.equals("post")) {
                // Most-emailed sections use numbered posts, numbered from 1 by position on the
                // page.
                if (section.getInfo().mostEmailed) {
                    view = (ViewGroup) View.inflate(context, LayoutRes.post_item_tablet_enumerated, null);
                    PostItemTabletEnumerated postView = (PostItemTabletEnumerated) view;
                    sectionView.addItemView(view);
                    postView.setNumber(i + 1);
                } else {
                    PostItemTablet column = (PostItemTablet) View.inflate(context, LayoutRes.post_item_tablet, null);
                    view = column;
                    // A primary post uses the large layout and the header overlay only when its
                    // content fits the slot's span.
                    if (isPrimaryItem) {
                        if (item.fitsInSpan(spanning.getWidth(portrait), spanning.getHeight(portrait))) {
                            column.useLargeLayout();
                            sectionView.headerOverlay = true;
                        }
                    }
                    view.findViewById(IdRes.item_click_target).setTag(item);
                    sectionView.addItemView(view);
                }
            } else if (itemType.equals("album")) {
                // Empty albums get no view, so the rest of the loop sees a null view for them.
                if (item.albumItems != null && !item.albumItems.isEmpty()) { // need to skip empty albums
                    view = (ViewGroup) View.inflate(context, LayoutRes.album_item_tablet, null);
                    view.findViewById(IdRes.item_click_target).setTag(item);

                    sectionView.addItemView(view);

                    // A page holding only an album gets a top inset.
                    if (i == 0 && group.items.size() == 1) {
                        sectionView.topInset = true;
                    }
                }
            } else if ("video".equals(itemType)) {
                view = (ViewGroup) View.inflate(context, VideoItemTablet.LAYOUT_RES, null);
                view.findViewById(IdRes.item_click_target).setTag(item);
                sectionView.addItemView(view);
                if (isPrimaryItem) {
                    sectionView.headerOverlay = true;
                }
            } else if ("audio".equals(itemType)) {
                view = (ViewGroup) View.inflate(context, AudioItemTablet.LAYOUT_RES, null);
                view.findViewById(IdRes.item_click_target).setTag(item);
                sectionView.addItemView(view);
            } else if ("list".equals(itemType)) {
                view = (ListItemTablet) View.inflate(context, LayoutRes.list_item_tablet, null);
                sectionView.addItemView(view);
            } else if (itemType.equals("section")) {
                view = (SectionItemTablet) View.inflate(context, LayoutRes.section_item_tablet, null);
                sectionView.addItemView(view);
                sectionView.headerOverlay = false;
            } else if (itemType.equals("sectionCover")) {
                // The coverItem field is set to the most recent cover view built.
                coverItem = (CoverSectionItemTablet) View.inflate(context, LayoutRes.cover_section_item_tablet, null);
                sectionView.addItemView(coverItem);
                view = coverItem;
                sectionView.headerOverlay = true;
                sectionView.setDarkBackground(true);
                sectionView.setNoDecorations();
            }
            // Replace removed items with a placeholder
            if (contentUpdated && view != null && section.isItemRemoved(item)) {
                view.removeAllViews();
                View.inflate(view.getContext(), LayoutRes.removed_item, view);
            }
            View sourceOverlayView = view != null ? view.findViewById(IdRes.source_overlay) : null;
            // Source overlays are hidden when the isChinaRelease flag is set.
            if (sourceOverlayView != null && FlipboardManager.isChinaRelease) {
                sourceOverlayView.setVisibility(View.INVISIBLE);
            }
        }
        return sectionView;
    }

    /**
     * Dispatches on the menu id and returns false in every case.
     */
    public final boolean handleMenuItem(final MenuItem item) {
        SectionListView sectionView = (SectionListView) ((ViewGroup) this.getView()).getChildAt(0);
        if (item.getItemId() == IdRes.menu_flip_to_top) {
            sectionView.flipToFirst();
        } else if (item.getItemId() == IdRes.menu_search) {
            if (FlipboardApplication.instance.isTvMode()) {
                Intent intent = new Intent(getActivity(), SearchTabletActivity.class);
                intent.putExtra("extra_origin_section_id", section.getRemoteId());
                getActivity().startActivity(intent);
            }
        } else if (item.getItemId() == IdRes.menu_content_drawer) {
            ContentDrawerActivity.openContentDrawer(getActivity());
        } else if (item.getItemId() == IdRes.menu_follow) {
            // The confirmation toast shows even when the section is already followed; the follow
            // call and the state refresh run only when it is not.
            FlipToast.showPopup((FlipboardActivity) getActivity(), getResources().getString(StringIds.section_added));
            if (!section.isFollowing()) {
                appService.getUserSession().followSection(section, true);
                sectionView.updateFollowState();
            }
            ActionTracker.instance.track("sectionAddButtonTapped");
        } else if (item.getItemId() == IdRes.menu_compose) {
            Intent intent = new Intent(getActivity(), ComposeActivity.class)
                    .putExtra("extra_section_id", section.getRemoteId());

            startActivity(intent);
        } else if (item.getItemId() == IdRes.menu_view_cart) {
            viewCartCount++;
            String link = section.getMeta().cartUrl;
            if (link != null) {
                AndroidUtil.openUrl(getActivity(), link);
            }
        } else if (item.getItemId() == IdRes.menu_download) {
            OfflineSync sync = new OfflineSync((FlipboardActivity) getActivity(), Collections.singletonList(section));
            sync.start();
        } else if (item.getItemId() == IdRes.menu_share_invite || item.getItemId() == IdRes.menu_invite_contributor) {
            // A loading dialog covers the share request, and SectionResultCallback gets the dialog
            // and whether this was a contributor invite.
            final ProgressDialogBuilder builder = new ProgressDialogBuilder();
            builder.setMessage(StringIds.loading);
            builder.setListener(new SectionDialogHandler(this));
            builder.show(getFragmentManager(), "loading");
            boolean isInvite = (item.getItemId() == IdRes.menu_invite_contributor);
            if (isInvite) {
                UsageEvent.logEvent("inviteContributorButtonTapped");
            }
            FlipboardManager.instance.submitShare(section.getSectionId(), section.getTitle(), section.getImageUrl(), "", "", isInvite, new SectionResultCallback(this, builder, isInvite));
        } else if (item.getItemId() == IdRes.menu_contributors) {
            showContributors();
        } else if (item.getItemId() == IdRes.menu_share_magazine) {
            ShareUtil.shareMagazine(section, (FlipboardActivity) getActivity());
        } else if (item.getItemId() == IdRes.menu_delete_magazine) {
            ShareUtil.confirmDeleteMagazine((FlipboardActivity) getActivity(), section);
        } else if (item.getItemId() == IdRes.menu_add_to_magazine) {
            getActivity();
            FeedItem2 sectionItem = section.getSectionItem();
            // Adds the section's own item to a magazine; SectionDataListener handles the result.
            ShareUtil.addItemToMagazine(section, sectionItem, new SectionDataListener(this));
        }
        return false;
    }

    public final void onSubsectionClicked(View v) {
        if (section.hasSubsections()) {
            if (v == null) {
                // With no clicked view, the subsection button is looked up on the current page.
                v = getSectionView().getChildViewAt(getSectionView().getCurrentPage()).findViewById(IdRes.subsection_button);
            }
            Intent intent = new Intent(getActivity(), SubsectionActivity.class);
            intent.putExtra(SubsectionActivity.serviceNameExtra, section.getServiceName());
            intent.putExtra(SubsectionActivity.sectionIdExtra, section.getSectionId());
            startActivityForResult(intent, 20023);
            getActivity().overridePendingTransition(AnimRes.subsection_enter, 0);
            Object tagObj = v.getTag();
            // The highlight follows the button's tag: "use_white_icons" gets the light variant.
            if (tagObj != null && ((String) tagObj).equalsIgnoreCase("use_white_icons")) {
                v.setBackgroundResource(ColorResources.subsection_button_selected_light);
            } else {
                v.setBackgroundResource(ColorResources.subsection_button_selected);
            }
            subsectionView = v;
            ActionTracker.instance.track("sectionTitleButtonTapped");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 20023 comes from the subsection picker. The highlight is always cleared. A
        // different chosen section is opened, and a placeholder section is created when the
        // session does not know it.
        if (requestCode == 20023) {
            if (subsectionView != null) {
                subsectionView.setBackgroundDrawable(null);
            }
            if (resultCode == Activity.RESULT_OK && data != null) {
                String sid = data.getStringExtra("sid");
                if (!section.matchesId(sid)) {
                    Section section = appService.getUserSession().getSectionById(sid);
                    if (section == null) {
                        section = new Section(sid, "Title", "Service", "image", false);
                        appService.getUserSession().addSection(section);
                    }
                    Bundle info = new Bundle();
                    info.putString("source", "masthead");
                    String groupId = data.getStringExtra("extra_section_group_id");
                    if (groupId != null) {
                        info.putString("sectionGroupIdentifier", groupId);
                    }
                    info.putString("originSectionIdentifier", this.section.getRemoteId());
                    startActivity(section.createIntent(getActivity(), info));
                }
            }
        } else if (requestCode == 20034) {
            if (data != null) {
                String itemId = data.getStringExtra("extra_result_item_id");
                int groupIndex = findGroupIndex(itemId);
                if (groupIndex >= 0) {
                    // move section
                    currentIndex = groupIndex;
                    FlippingContainer2 sv = getSectionView();
                    if (pager != null) {
                        sv.flipToPage(groupIndex);
                        if (scrubber != null) {
                            scrubber.setPosition(groupIndex);
                        }
                    }
                }
            }
        } else if (requestCode == 7737 && resultCode == Activity.RESULT_OK && data != null) {
            String json = data.getStringExtra("extra_invite");
            try {
                Invite item = new JsonParser(json).readInvite();
                onInviteReceived(item);
            } catch (IOException e) {
                AppLog.MAIN.error(e);
            }
        }

        // For any request that returns data, the reported flips and active time are added to the
        // counters, and a flagged item is passed to the activity.
        if (data != null) {
            int flipsRemaining = 0;
            Bundle extras = data.getExtras();
            if (extras != null) {
                flipsRemaining = extras.getInt("usage_intent_extra_flipcount", 0);
                activeTime += extras.getLong("extra_result_active_time", 0L);
            }
            totalFlipCount += flipsRemaining;
            if (extras != null && extras.getBoolean("intent_extra_flag_inappropriate")) {
                String itemId = extras.getString("intent_extra_flag_inappropriate_feed_id");
                if (itemId != null && itemId.length() > 0) {
                    FeedItem2 feedItem = section.findItem(itemId);
                    if (feedItem != null) {
                        ((SectionTabletActivity) getActivity()).onItemFlagged(feedItem);
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the group containing the item with the given id, or -1.
     */
    private int findGroupIndex(String itemId) {
        // The loop update advances groupIndex only while nothing has been found, so it stops on
        // the matching group. Albums match through their children, items without an id through
        // their list children, and others through their own id. For groups [[a],[b,c]], id c gives
        // 1.
        boolean found = false;
        int groupIndex;
        for (groupIndex = 0; groupIndex < groups.size() && !found; groupIndex = !found ? groupIndex + 1 : groupIndex) {
            List<FeedItem2> items = groups.get(groupIndex).items;
            for (int i = 0; i < items.size() && !found; i++) {
                FeedItem2 item = items.get(i);
                String id = item.id;
                if (item.type.equals("album")) {
                    for (int j = 0; j < item.albumItems.size() && !found; j++) {
                        found = item.albumItems.get(j).id.equals(itemId);
                    }
                } else if (id == null) {
                    if (item.listItems != null && !item.listItems.isEmpty()) {
                        for (int j = 0; j < item.listItems.size() && !found; j++) {
                            found = item.listItems.get(j).id.equals(itemId);
                        }
                    }
                } else {
                    found = id.equals(itemId);
                }
            }
        }
        return !found ? -1 : groupIndex;
    }

    /**
     * Shows a placeholder with the given message wherever the item is on a page.
     */
    public final void removeItem(String itemId, int messageResId) {
        ((SectionListView) ((ViewGroup) this.getView()).getChildAt(0)).showPlaceholder(itemId, messageResId);
        // Later page builds in createPageView also swap removed items for placeholders.
        contentUpdated = true;
    }

    public final void showCover() {
        // The cover is inserted first, so flipToFirst lands on it.
        insertCover();
        ((SectionListView) ((ViewGroup) this.getView()).getChildAt(0)).flipToFirst();
    }

    public final void insertCover() {
        // The new cover group goes first in groups, matching its view at pager index 0.
        Group group = new Group(section, getBackupLayout(), section.getCoverItem(), false);
        SectionView2 cover = createPageView(getActivity(), group);
        groups.add(0, group);
        if (section.isEditable()) {
            cover.updateActionBar();
        }
        cover.bindSectionActions(section);
        cover.setScrubber(scrubber);
        cover.bindSection(section);
        cover.applyItems();
        pager.insertFlippableView(0, cover);
    }

    public final void refreshPages() {
        if (pager != null) {
            // Re-applies item content on every built page, without rebuilding any layouts.
            for (FlippingContainer pageView : pager.getFlippableViews()) {
                SectionView2 layout = (SectionView2) pageView.getContent();
                layout.applyItems();
            }
        }
    }

    public final void registerAudioListener() {
        // Adds the audio observer at most once; onDestroy removes it.
        if (audioPlayer != null && audioListener == null) {
            audioListener = new AudioStateListener(this);
            audioPlayer.addObserver(audioListener);
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        AbstractFlipView current = getSectionView();
        // Item menus are skipped while the UI is locked, while no container exists, during a flip,
        // and for views that are not items.
        if (appService.isUiLocked()
                || current == null
                || current.getActiveFlipCount() > 0
                || !(view instanceof SectionItemActions)) {
            return;
        }
        SocialHelper.showItemMenu((FlipboardActivity) getActivity(), section, ((SectionItemActions) view).getItem());
    }

    public final void refreshScrubber() {
        if (scrubber != null) {
            scrubber.updateAudioButton();
        }
    }

    final void registerAdListener() {
        // Adds the ad observer at most once; onDestroyView and onDestroy remove it.
        if (adListener == null) {
            adListener = new AdEventListener(this);
            adManager.addObserver(adListener);
        }
    }

    final void requestAds(int startPos, int endPos) {
        // Only one request is made while adRequested is set; the page range and the viewport are
        // sent to the ad manager.
        if (!adRequested && adManager != null && this.adManager.isEnabled()) {
            adManager.requestSectionAdsForActivity(this.section, startPos, endPos, viewportX, viewportY, this.getActivity());
            adRequested = true;
        }
    }

    final void onAdsLoaded(final List<AdSlot> ads) {
        // When another pass holds the flag, every ad with a valid page is parked in adPages and
        // adPosition follows the last one; this call does not take the flag.
        if (!creatingPages.compareAndSet(false, true)) {
            // Pages are being created right now, so keep the ads in adPages for later
            AppLog.MAIN.error("someone was already creating pages, we can't insert ad pages at this time");
            for (AdSlot adSlot : ads) {
                if (adSlot != null) {
                    int adIndex = adSlot.getPage();
                    if (adIndex >= 0) {
                        adPages.put(adIndex, adSlot);
                        adPosition = adIndex;
                    }
                }
            }
            return;
        }
        // While holding the flag, ads aimed at a page no later than the current page count are
        // built now, and later ones are parked. Only ads with an image for this orientation get a
        // view and push pageNo forward. Example: with 8 pages and ads at 3 and 20, the ad at 3 is
        // built and pageNo becomes 9, while 20 is parked.
        int pageNo = pager.getFlippableViews().size();
        List<Group.AdGroup> addedAdGroups = new ArrayList<Group.AdGroup>();
        List<SectionView2> addedAdViews = new ArrayList<SectionView2>();
        int orientation = getResources().getConfiguration().orientation;
        for (AdSlot adSlot : ads) {
            if (adSlot != null) {
                int adIndex = adSlot.getPage();
                if (adIndex >= 0) {
                    if (adIndex <= pageNo) {
                        // Item describing the ad for its page
                        FeedItem2 item = new FeedItem2();
                        item.type = "image";
                        item.service = section.getServiceName();
                        item.adId = adSlot.getAdId();
                        item.portraitImageUrl = adSlot.getImageAsset(Configuration.ORIENTATION_PORTRAIT);
                        item.landscapeImageUrl = adSlot.getImageAsset(Configuration.ORIENTATION_LANDSCAPE);
                        item.portraitClickUrl = adSlot.getClickUrl(Configuration.ORIENTATION_PORTRAIT);
                        item.landscapeClickUrl = adSlot.getClickUrl(Configuration.ORIENTATION_LANDSCAPE);
                        Group.AdGroup adGroup = new Group.AdGroup(section, getBackupLayout(), item, adSlot);
                        addedAdGroups.add(adGroup);
                        if (adSlot.hasImage(orientation)) {
                            AdSectionView page = new AdSectionView(getActivity(), adGroup, adSlot);
                            AdImageItemTablet itemView = (AdImageItemTablet) View.inflate(getActivity(), LayoutRes.ad_image_item_tablet, null);
                            itemView.setAdSlot(adSlot);
                            page.addItemView(itemView);
                            page.headerOverlay = true;
                            addedAdViews.add(page);
                            pageNo += 1;
                        }
                    } else {
                        adPages.put(adIndex, adSlot);
                    }
                    adPosition = adIndex;
                }
            }
        }

        // Insertion runs on the main thread through AdsLoadTask, with the groups and views built
        // here; creatingPages is still held when this method returns.
        appService.runOnMainThread(new AdsLoadTask(this, addedAdGroups, addedAdViews));
    }

    final void reloadAds() {
        if (this.adManager != null && this.adManager.isEnabled()) {
            // Only when pages exist after the current one: their ad pages are removed, parked ads
            // are dropped, and ads are requested again from the next page through adPosition.
            if (currentIndex + 1 < groups.size()) {
                removeAdPages(currentIndex + 1, groups.size() - 1);
                if (adPages != null) {
                    adPages.clear();
                    adPages = null;
                }
                requestAds(currentIndex + 1, adPosition);
            }
        }
    }

    final void resetAds(int pageNo) {
        // Tells the ad manager the section changed, requests ads for pages 0 to pageNo + 30, and
        // keeps the next paging key.
        adManager.notifySectionChanged(this.section);
        this.requestAds(0, pageNo + 30);
        this.pagingToken = this.section.getMeta().nextPageKey;
        this.pagesLoaded = true;
    }

    final void removeAdPages(int startingPageNo, int adIndex) {
        // Off the UI thread the removal is posted to the main thread with the same range.
        if (!appService.isUiThread()) {
            appService.runOnMainThread(new PageRangeTask(this, startingPageNo, adIndex));
        } else {
            // Walks from the end of the range to its start, so each removal leaves the indexes
            // still to be visited unchanged. Groups and pager views are removed separately, each
            // only when it is an ad.
            for (int i = adIndex; i >= startingPageNo; i--) {
                final Group pageGroup = groups.get(i);
                if (pageGroup instanceof Group.AdGroup) {
                    groups.remove(i);
                }
                final View cachedView = getSectionView().getChildViewAt(i);
                if (cachedView instanceof AdSectionView) {
                    getSectionView().removeFlippableView(i);
                }
            }
        }
    }

    final List<AdSlot> getAdsInRange(int startPageNo, int endPageNo) {
        List<AdSlot> addedAdSlots = null;
        // Returns null when the range is empty, when nothing is parked, or when no parked ad falls
        // in range.
        if (endPageNo - startPageNo != 0 && adPages != null) {
            if (adPages.size() != 0) {
                Iterator<Map.Entry<Integer, AdSlot>> pageItr = adPages.entrySet().iterator();
                while (pageItr.hasNext()) {
                    Map.Entry<Integer, AdSlot> entry = pageItr.next();
                    int pageNo = entry.getKey();
                    if (pageNo >= 0 && pageNo <= endPageNo) {
                        if (addedAdSlots == null) {
                            addedAdSlots = new ArrayList<AdSlot>();
                        }
                        addedAdSlots.add(entry.getValue());
                        pageItr.remove();
                        // each added ad pushes the range one page further
                        endPageNo++;
                    }
                    if (pageNo > endPageNo) {
                        break;
                    }
                }
                // The extended end decides whether more ads are requested.
                requestMoreAdsIfNeeded(endPageNo);
                return addedAdSlots;
            }
            requestMoreAdsIfNeeded(endPageNo);
        }
        return addedAdSlots;
    }

    private void requestMoreAdsIfNeeded(int pageNo) {
        // Request the next ads before the reader gets close to the last ad position
        if (preloadEnabled && !adRequested && pageNo + 15 >= adPosition) {
            this.requestAds(adPosition + 1, adPosition + 30);
        }
    }

    final DebugSection getBackupLayout() {
        // Looked up once and cached.
        if (this.backupGroupType == null) {
            this.backupGroupType = FlipboardApplication.instance.findLayout("Backup");
        }

        return this.backupGroupType;
    }

    @Override
    public final FLActionBar getActionBar() {
        FlippingContainer2 sv = getSectionView();
        if (sv != null) {
            // Uses currentIndex as the child index in the container.
            View view = sv.getChildAt(currentIndex);
            if (view != null) {
                return (FLActionBar) view.findViewById(IdRes.action_bar);
            }
        }
        return null;
    }

    public final void onAttributionClicked(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            // A string tag is opened as a URL; a feed-item tag opens the social card for its
            // primary item's source.
            if (tag instanceof String) {
                String url = (String) v.getTag();
                if (url != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            } else if (tag instanceof FeedItem2) {
                SocialHelper.showSocialCard(v, section, ((FeedItem2) tag).getPrimaryItem().getSourceItem(), (FeedItem2) tag);
            }
        }
    }

    /**
     * Show the pagebox detail page for a pagebox item.
     */
    public final void onPageboxClick(View v) {
        FeedItem2 pagebox = (FeedItem2) v.getTag();
        Section section = new Section(pagebox.sectionRemoteId, pagebox.title, null, null, false);
        appService.getUserSession().addSection(section);

        Bundle args = new Bundle();
        args.putString("source", "pagebox");
        args.putString("sectionGroupIdentifier",
                pagebox.sectionGroupId);
        // Maps "pageboxList" to "list" and "pageboxGrid" to "grid", and passes any other value,
        // including null, through unchanged.
        args.putString("presentationStyle", pagebox.presentationStyle != null && ("pageboxList".equals(pagebox.presentationStyle)) ? "list" : pagebox.presentationStyle != null && ("pageboxGrid".equals(pagebox.presentationStyle)) ? "grid" : pagebox.presentationStyle);

        if (pagebox.sponsoredCampaign != null) {
            args.putString("sponsoredCampaign", pagebox.sponsoredCampaign);
        }
        args.putString("originSectionIdentifier", this.section.getRemoteId());
        startActivity(section.createIntent(getActivity(), args));
    }

    public final PageBitmap getCoverBitmap() {
        // A bitmap exists only while the section has a cover and page 0 is showing.
        if (pager != null && section.hasCoverItem() && pager.getCurrentPage() == 0)
            return pager.getPageBitmap(0);
        return null;
    }

    public final void showContributors() {
        // The contributors dialog opens only when the section has contributors.
        if (section.contributors != null && !section.contributors.isEmpty()) {
            SectionFragment dialog = new SectionFragment();
            dialog.setSection(section);
            dialog.setListener(new SectionPageListener(this));
            dialog.show(((FlipboardActivity) getActivity()).getSupportFragmentManager(), "edit_contributors");
        }
    }
}
