/*
 * Shows one feed item, or a URL, HTML string, image URL or magazine URI passed in the intent, in a
 * detail screen, choosing in onCreate among a magazine (flipmag) view, an image view, an RSS view,
 * a web view, a metered page or a video hand-off. onCreate first turns intent extras into flags
 * and an origin section, then builds contentView, then sets the orientation, the content and an
 * action bar menu. The flags isFlipmag, isImage and isWebView set there decide how the later back,
 * key, touch and pause handlers cast and use contentView. A UsageEvent is filled in during
 * onCreate and finish and submitted in onDestroy, while finish also returns the flip count, active
 * time and flag state to the caller with result code 3.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import flipboard.app.AnimRes;
import flipboard.app.ColorResources;
import flipboard.app.DrawableIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.ServiceLabels;
import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.flipping.BaseDetailView;
import flipboard.gui.flipping.PageBitmap;
import flipboard.gui.item.FlipmagDetailView;
import flipboard.gui.item.ImageDetailView;
import flipboard.gui.item.RssDetailView;
import flipboard.gui.item.WebDetailView;
import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.model.ConfigService;
import flipboard.service.AdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.MeteringManager;
import flipboard.util.MeteringState;
import flipboard.util.SectionNavigator;
import flipboard.util.SocialHelper;
import flipboard.util.TextUtil;
import flipboard.util.UsageStats;

public class DetailActivity extends FeedActivity {
    public static final AppLog log = AppLog.getLogger("detail");

    /**
     * Set from the "section_fetch_new" extra; when true and no item is present, onCreate refreshes
     * the section and shows a loading view instead of an item.
     */
    boolean fetchNewSection;
    /**
     * Created as a "viewed" event in onCreate, completed in finish and submitted in onDestroy;
     * when access$1900 has set it to null, onDestroy submits nothing.
     */
    UsageEvent usageEvent;
    /**
     * Each branch of onCreate sets at most one of these three flags, and each flag holds only when
     * contentView is the matching class (FlipmagDetailView, ImageDetailView or WebDetailView),
     * which the later casts depend on.
     */
    private boolean isFlipmag;
    private boolean isImage;
    private boolean isWebView;
    /**
     * Set only in the item-driven magazine branch, where it is the same object as contentView;
     * when null, getCurrentPageView and onDestroy fall back to their defaults.
     */
    private BaseDetailView flipmagView;
    /**
     * When the "launched_by_sstream" extra is true, the action bar gets a return button to
     * originSection, labelled with buttonTitle.
     */
    private boolean launchedBySstream;
    private String buttonTitle;
    /**
     * Sum of the "extra_result_active_time" values returned by activities started from here;
     * finish adds it to this activity's own active time.
     */
    long activeTime2 = 0;
    /**
     * Copied onto usageEvent and passed on to the social card and to the return button.
     */
    Bundle contentDiscoveryBundle;
    DetailActionBarContainerView loadingView;
    /**
     * Read from the "noTransition" extra for image items only; it chooses between no animation and
     * the detail enter/exit animations, both on open and on back.
     */
    private boolean noTransition;
    private FLActionBar actionBar;
    /**
     * Non-null only when the activity was opened with "detail_image_url"; then, with no item, the
     * menu holds only a share entry.
     */
    String detailImageUrl;
    /**
     * Service of the current item, looked up or created from item.service in onCreate.
     */
    private ConfigService itemSection;

    /**
     * The container view.
     */
    View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops here if the superclass setup already finished the activity, so no view or usage
        // event is built.
        if (isFinishing()) {
            return;
        }

        usageEvent = new UsageEvent("viewed");

        {
            // With no extras, every flag keeps its default and originSection is left as it was.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.getBoolean("section_fetch_new", false)) {
                    fetchNewSection = true;
                }

                contentDiscoveryBundle = extras.getBundle("extra_content_discovery_from_source");
                if (contentDiscoveryBundle != null) {
                    // The discovery attributes are copied onto the usage event so they are
                    // reported with the view.
                    usageEvent.setAll(contentDiscoveryBundle);
                }

                launchedBySstream = extras.getBoolean("launched_by_sstream", false);

                if (launchedBySstream) {
                    buttonTitle = extras.getString("extra_flipboard_button_title");
                    // The origin id is resolved through the user session; an unknown id gets a
                    // bare Section that is registered in the session, so the return button always
                    // has a target. Without an id, the current section serves as the origin.
                    String originSectionId = getIntent().getStringExtra("extra_origin_section_id");
                    if (originSectionId != null) {
                        originSection = flipboardManager.getUserSession().getSectionById(originSectionId);
                        if (originSection == null) {
                            originSection = new Section(originSectionId, null, null, null, false);
                            flipboardManager.getUserSession().addSection(originSection);
                        }
                    }
                    else {
                        originSection = section;
                    }
                }
            }
        }

        // A break out of this labelled block skips the rest of it, including the flip count and
        // hardware acceleration steps, and continues at applyScreenOrientation.
        contentSetup:
        {
            // Defaults to 0; single-page views set it to 1, and finish later overwrites the
            // reported value with the flip count it computes.
            int itemFlipCount = 0;

            if (section != null) {
                if (item == null && fetchNewSection) {
                    // No item yet: refresh the section and show a loading view meanwhile
                    section.addObserver(new DetailSectionUpdateListener(this));
                    section.refresh();
                    loadingView = new DetailActionBarContainerView(this, this);

                    contentView = loadingView;

                    getWindow().getDecorView().setBackgroundColor(getResources().getColor(ColorResources.loadingBackground));
                    break contentSetup;
                } else {

                    // A missing item without a fetch request is logged and leaves contentView
                    // null, so onCreate finishes the activity further down.
                    if (item == null) {
                        // count how often this happens
                        UsageEvent.logEvent("unwanted.DetailActivity_item_null");
                        break contentSetup;
                    } else {

                        // Status items are shown as a social card instead, and this activity is
                        // finished.
                        if (item.type.equals("status")) {
                            launchSocialCard(item, section, originSection, contentDiscoveryBundle);
                            finish();
                        }

                        usageEvent.setItemKey(item.itemKey);
                        itemSection = FlipboardManager.instance.getOrCreateService(item.service);
                        if (item.cartInfo != null) {
                            usageEvent.set("canAddToCart", true);
                        }

                        String itemType = item.type;
                        String detailTypeOverride = null;

                        // Example: a metered-service item in state NONE gets the metered page; an
                        // item with a flipmag in state COUNTED gets the magazine view and a
                        // recorded read; an item from another service in state NONE skips the
                        // magazine branch and falls through to the image, RSS, video or web
                        // checks.
                        boolean isMeteredPublisher = item.service.equals("nytimes");
                        MeteringState meteringState = MeteringManager.getMeteringState(this, item);

                        if (isMeteredPublisher && meteringState == MeteringState.NONE) {
                            // Metering allows no more views: show the metered page instead.
                            contentView = View.inflate(this, LayoutRes.meteredPage, null);
                        } else if (item.flipmag != null && meteringState != MeteringState.NONE) {
                            // show item with flipmag page
                            isFlipmag = true;

                            flipmagView = new FlipmagDetailView(this, item);
                            contentView = flipmagView;
                            // For an item type "post" this reports "post-magazine".
                            detailTypeOverride = itemType + "-magazine";

                            if (meteringState == MeteringState.COUNTED) {
                                MeteringManager.recordItemRead(this, item);
                            }

                            itemFlipCount = 0;
                        } else if ("image".equals(itemType)) {
                            // show image page
                            backOnTouchEnabled = false;
                            isImage = true;
                            contentView = new ImageDetailView(this, item);

                            noTransition = getIntent().getBooleanExtra("noTransition", false);

                            if (noTransition) {
                                // Zero animation resources disable the open transition.
                                overridePendingTransition(0, 0);
                            }
                            else {
                                overridePendingTransition(AnimRes.detailEnter, AnimRes.detailExit);
                            }

                            detailTypeOverride = "image";
                            itemFlipCount = 1;
                        } else if (item.rssUrl != null && item.rssBody != null) {
                            // show RSS page with web detail view
                            contentView = new RssDetailView(this, item);
                            detailTypeOverride = itemType + "-rss";
                            itemFlipCount = 1;
                        } else if ("video".equals(itemType)) {
                            // play the video
                            detailTypeOverride = itemType + "-" + SectionNavigator.getVideoTypeName(SectionNavigator.getVideoType(item));
                            SectionNavigator.playVideo(this, item, section.getSectionId());
                            finish();
                            itemFlipCount = 1;
                        } else {
                            // show regular web page
                            contentView = new WebDetailView(this, item);
                            isWebView = true;
                            detailTypeOverride = itemType + "-embeddedWebview";
                            itemFlipCount = 1;
                        }

                        // The metered page sets no override, so it reports the raw item type.
                        usageEvent.set("itemType", detailTypeOverride != null ? detailTypeOverride : itemType);
                        usageEvent.set("sectionType", "feed");
                        usageEvent.set("sectionIdentifier", section.getSectionId());
                        usageEvent.set("partnerID", item.partnerId);
                        usageEvent.set("sectionPartnerID", section.getMetaLink());
                        usageEvent.set("sourceURL", item.sourceLink);
                        usageEvent.set("itemId", item.id);
                        usageEvent.setItem(item);
                    }
                }
            } else if (getIntent().getExtras() != null) {
                // Support constructing DetailActivity from specific intents

                if (getIntent().getExtras().containsKey("detail_image_url")) {
                    // Show image view
                    backOnTouchEnabled = false;
                    isImage = true;
                    detailImageUrl = getIntent().getExtras().getString("detail_image_url");
                    contentView = new ImageDetailView(this, detailImageUrl);
                } else if (getIntent().getExtras().containsKey("flipmag_show_html")) {
                    // Show WebDetailView from string HTML, for flipmag previews
                    contentView = new WebDetailView(this);
                    isWebView = true;
                    ((WebDetailView) contentView).loadHtml(getIntent().getExtras().getString("flipmag_show_html"));
                } else if (getIntent().getExtras().containsKey("detail_open_url")) {
                    // Show WebDetailView with URL
                    contentView = new WebDetailView(this);
                    isWebView = true;
                    ((WebDetailView) contentView).loadUrlWithViewport(getIntent().getExtras().getString("detail_open_url"),
                            getIntent().getExtras().getBoolean("use_wide_viewport", false));
                    usageEvent.set("itemType", "web");
                    usageEvent.set("sourceURL", getIntent().getExtras().getString("detail_open_url"));
                    usageEvent.setItem(item);
                    itemFlipCount = 1;
                } else if (getIntent().getExtras().containsKey("flipmag_load_article")) {
                    // Show FlipmagDetailView with Flipmag magazine URI
                    if (getIntent().getDataString() != null) {
                        contentView = new FlipmagDetailView(this, null, getIntent().getDataString());
                    } else {
                        contentView = new FlipmagDetailView(this, null, getIntent().getExtras().getString("flipmag_load_article"));
                    }

                    // isFlipmag is not set here, so the menu, key and pause handlers treat this
                    // view like any other view.
                    usageEvent.set("itemType", "data-magazine");
                    usageEvent.set("sectionType", "data");
                }
            }

            // This value is replaced by the one finish computes before the event is submitted.
            usageEvent.set("itemFlipCount", itemFlipCount);

            // A null view is logged under the same event key as the null-item case.
            if (contentView == null) {
                // count how often this happens
                UsageEvent.logEvent("unwanted.DetailActivity_item_null");
            } else {
                // Hardware acceleration is requested for every view except the item-driven
                // magazine view, and only on HONEYCOMB or later.
                if (!isFlipmag) {
                    // hardware acceleration for everything but the flipmag view
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                    }
                }
            }
        }

        // This runs after the content is chosen because image views use the user's orientation
        // instead of the superclass rule.
        applyScreenOrientation();

        // Video hand-offs, missing items and intents with none of the known extras all end here
        // with no view.
        if (contentView == null) {
            finish();
        } else {
            setContentView(contentView);
            // The action bar is looked up in the content just set; content without IdRes.actionBar
            // gets no menu.
            actionBar = (FLActionBar) findViewById(IdRes.actionBar);
            if (actionBar != null) {
                ActionBarMenu menu = new ActionBarMenu(this);
                if (item != null) {
                    if (item != null) {
                        // Image mode inverts the action bar and selects the inverted icons.
                        boolean imageMode = isImage;
                        if (imageMode) {
                            actionBar.setInverted(true);
                        }
                        FeedItem2 rootItem = item.getRootItem();
                        ConfigService replyToTarget = itemSection;
                        ConfigService service;
                        // Items that come neither from a social service nor from a repost act on a
                        // fixed default service and on the item itself; otherwise actions go to
                        // the root item's service.
                        if (!item.isFromSocialService() && !item.isSocialRepost()) {
                            service = FlipboardManager.instance.getOrCreateService("flipboard");
                            rootItem = item;
                        } else {
                            service = FlipboardManager.instance.getOrCreateService(rootItem.service);
                        }
                        // The service entry shows the liked state as its checked state and the
                        // action count as its badge.
                        if (rootItem.supportsActions(service)) {
                            ActionMenuItem serviceItem = menu.insertItem(0, 1, 0,
                                    TextUtil.capitalize(ServiceLabels.getActionLabel(this, service)), 0);
                            serviceItem.setIconRes(AndroidUtil.getServiceIcon(service, imageMode)).makeCheckable()
                                    .setCheckedState(rootItem.isLiked()).setBadge(rootItem.getActionCount()).setEnabledState(true);
                            serviceItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                            serviceItem.setClickListener(new ServiceActionMenuListener(this, rootItem, menu));
                        }
                        if (SocialHelper.hasSocialActions(rootItem)) {
                            menu.addItem(3, StringIds.socialAction)
                                    .setIconRes(imageMode ? DrawableIds.socialIconInverted : DrawableIds.socialIcon)
                                    .setClickListener(new SocialMenuListener(this, rootItem)).setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                        // Feed-level entries are added by the superclass helper after the service
                        // and social entries.
                        addFeedActions(menu, item, service, imageMode);
                    }

                    // The toggle entry exists only for the item-driven magazine view.
                    if (isFlipmag) {
                        ActionMenuItem flipmagItem = menu.addItem(StringIds.flipmagToggle);
                        flipmagItem.setClickListener(new FlipmagToggleMenuListener(this));
                        flipmagItem.setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }

                    // The two dump entries appear only when flipsterEnabled is set and a magazine
                    // view is shown.
                    if (flipboardManager.flipsterEnabled) {
                        if (isFlipmag) {
                            // This local named item hides the item field for the rest of the
                            // block.
                            ActionMenuItem item = menu.addItem(0, 0, 0, "Dump Flipmag Data");
                            item.setClickListener(new FlipmagHideMenuListener(this));
                            item.setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

                            item = menu.addItem(0, 0, 0, "Dump Flipmag HTML");
                            item.setClickListener(new FlipmagShowMenuListener(this));
                            item.setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                        }
                    }

                    // The superclass adds its own entries after the ones above.
                    super.onCreateOptionsMenu(menu);
                } else if (detailImageUrl != null) {
                    ActionMenuItem shareItem = menu.addItem(StringIds.share);
                    shareItem.setClickListener(new DetailShareMenuListener(this));
                }

                actionBar.setMenu(menu);

                if (launchedBySstream) {
                    actionBar.setReturnSection(originSection, contentDiscoveryBundle, buttonTitle);
                }
            }
        }
    }

    @Override
    protected final String getProjectType() {
        // Magazine views report "AML"; every other view uses the superclass value.
        return isFlipmag ? "AML" : super.getProjectType();
    }

    @Override
    protected final String getFlipmagPartnerId() {
        return item != null ? item.partnerId : super
                .getFlipmagPartnerId();
    }

    @Override
    protected final void applyScreenOrientation() {
        // Image views follow the user's rotation setting; all other views use the superclass rule.
        if (isImage) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            super.applyScreenOrientation();
        }
    }

    @Override
    protected final void applyFullscreenFlag() {
        // Landscape goes fullscreen, except in TV mode.
        boolean isFullscreen = !FlipboardApplication.instance.isTvMode() &&
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Example: a phone rotated to landscape outside TV mode sets the flag; rotating back to
        // portrait clears it, unless the "fullscreen" preference is true, which keeps it on in any
        // orientation.
        if (!fullscreen
                && (isFullscreen || prefs.getBoolean("fullscreen", false))) {
            fullscreen = true;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (fullscreen && !isFullscreen && !prefs.getBoolean("fullscreen", false)) {
            fullscreen = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fullscreen is re-evaluated after each rotation, since the landscape rule depends on the
        // new orientation.
        applyFullscreenFlag();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Mirrors the action bar entries, copying group, id, order, title and icon; this assumes
        // an action bar was found in onCreate.
        for (MenuItem item : actionBar.getMenuItems()) {
            MenuItem menuItem = menu.add(item.getGroupId(), item.getItemId(),
                    item.getOrder(), item.getTitle());
            menuItem.setIcon(item.getIcon());
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onPause() {
        // The cast holds because isFlipmag is set only together with a FlipmagDetailView.
        if (isFlipmag) {
            ((FlipmagDetailView) contentView).pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (AdManager.instance != null) {
            AdManager.instance.clearCallbacks();
        }

        if (usageEvent != null) {
            // A page count of zero or less is not reported.
            if (isFlipmag && flipmagView != null) {
                int layoutPageCount = flipmagView.getPageCount();
                if (layoutPageCount > 0) {
                    usageEvent.set("itemLayoutPageCount", layoutPageCount);
                }
            }
            // The event duration is activeTime alone, without the time since the last resume that
            // finish adds to its result.
            usageEvent.duration = activeTime;
            UsageStats.update();
            usageEvent.submit();
        }
    }

    @Override
    protected final void onAfterBackPressed() {
        // Back from an image uses the same animation choice that was made when it opened.
        if (isImage) {
            if (noTransition) {
                overridePendingTransition(0, 0);
            }
            else {
                overridePendingTransition(AnimRes.detailEnter, AnimRes.detailExit);
            }
        } else {
            super.onAfterBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Let the web or image view handle back first.
        if (!(isWebView && ((WebDetailView) contentView).handleBackPressed())
                && !(isImage && ((ImageDetailView) contentView)
                        .isPagingDisabled())) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();

        // Defaults to 1; for any FlipmagDetailView it is currentPage + 1, so a view left on page
        // index 2 reports 3 flips.
        int flipCount = 1;
        if (this.contentView instanceof FlipmagDetailView) {
            FlipmagDetailView fmv = (FlipmagDetailView) this.contentView;
            usageEvent.set("pageCount", fmv.getPageCount());
            flipCount = fmv.currentPage + 1;
        }

        if (usageEvent != null) {
            usageEvent.set("itemFlipCount", flipCount);
        }
        intent.putExtra("usage_intent_extra_flipcount", flipCount);

        // Example: with an activeTime of 4000 ms, a resume 1500 ms ago and 2000 ms reported by
        // started activities, the result holds 7500 ms.
        long activeDuration = activeTime;
        if (resumeTime > 0) {
            // add the time since the last resume
            activeDuration += (System.currentTimeMillis() - resumeTime);
        }

        // The flag extras are added only when the item was flagged, together with the item id for
        // the feed.
        if (isFlagged()) {
            intent.putExtra("intent_extra_flag_inappropriate", isFlagged());
            intent.putExtra("intent_extra_flag_inappropriate_feed_id", item.id);
        }
        intent.putExtra("extra_result_active_time", activeDuration + activeTime2);
        // The caller receives result code 3 with the flip count, the active time and any flag.
        setResult(3, intent);
        super.finish();
    }

    @Override
    protected final String getAmlUrl() {
        // The attribution URL is used only when the item, its attribution and the URL are all
        // present.
        return item != null && item.attribution != null && item.attribution.url != null ? item.attribution.url : super.getAmlUrl();
    }

    @Override
    public boolean onSearchRequested() {
        // Reports the search request as handled without opening a search.
        return true;
    }

    /**
     * Swallow trackball events.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        // Trackball events are consumed before they reach any view.
        return true;
    }

    /**
     * Opens the social card of the current item.
     */
    public void openSocialCard(View view) {
        SocialHelper.openSocialCard(item, section, this);
    }

    public final UsageEvent getUsageEvent() {
        return usageEvent;
    }

    /**
     * Time of the last flip triggered by a volume key, used to throttle flips while the key is
     * held.
     */
    private long lastVolumeFlipTime;
    private boolean volumeButtonFlip;
    private int volumeFlipDelay;

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, so a changed preference takes effect on return; volume flipping is
        // off and the delay is 500 ms unless set.
        volumeButtonFlip = prefs.getBoolean("volume_button_flip", false);
        volumeFlipDelay = prefs.getInt("volume_flip_delay", 500);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys flip pages only in the item-driven magazine view, and only when the
        // preference is on.
        if (isFlipmag) {
            if (volumeButtonFlip) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            // A fresh press (repeat count 0) always flips; a held key flips again
                            // only after more than volumeFlipDelay ms. With 500 ms, repeats every
                            // 50 ms flip about twice a second.
                            if (System.currentTimeMillis() - lastVolumeFlipTime > volumeFlipDelay || event.getRepeatCount() == 0) {
                                flipmagView.flipToPrevious();
                                lastVolumeFlipTime = System.currentTimeMillis();
                            }
                            // The key is consumed so the volume itself does not change.
                            return true;
                        case KeyEvent.KEYCODE_VOLUME_UP:
                            if (System.currentTimeMillis() - lastVolumeFlipTime > volumeFlipDelay || event.getRepeatCount() == 0) {
                                flipmagView.flipToNext();
                                lastVolumeFlipTime = System.currentTimeMillis();
                            }
                            return true;
                    }
                }
                // Key-up events for the volume keys are consumed too, so none of them reaches the
                // system.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Back swiping is allowed only when the view or its web view is missing, or when the page
        // is not scrolled horizontally (scrollX is 0).
        if (isWebView) {
            WebDetailView view = (WebDetailView) contentView;
            // We don't want to have any back swiping action to happened if
            // touching a webview with page that's scrolled horizontally
            backOnTouchEnabled = view == null
                    || view.getWebView() == null
                    || view.getWebView().getScrollX() == 0;
        }
        boolean result = false;
        // An IllegalArgumentException thrown while dispatching is logged, and the event is then
        // reported as not handled.
        try {
            result = super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            AppLog.MAIN.error(e);
        }
        return result;
    }

    @Override
    public void startActivity(Intent intent) {
        // Browsable flipmag:// VIEW intents are swallowed; all others start normally.
        if (intent.getAction() != null
                && intent.getAction() == Intent.ACTION_VIEW
                && intent.getCategories() != null
                && intent.getCategories().contains(
                        Intent.CATEGORY_BROWSABLE)
                && intent.getDataString() != null
                && intent.getDataString().contains("flipmag://")) {
            return;
        }

        super.startActivity(intent);
    }

    @Override
    final String getPageId() {
        // Identifies this screen as "item" to the superclass.
        return "item";
    }

    /**
     * Returns the current page of the flipmag view when there is one.
     */
    @Override
    public final PageBitmap getCurrentPageView() {
        return flipmagView != null ? flipmagView.captureCurrentPage() : super.getCurrentPageView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without extras add nothing, and a missing key counts as 0.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                activeTime2 += bundle.getLong("extra_result_active_time", 0);
            }
        }
    }

    /**
     * Drops the usage event of the loading screen, which is opened again once its item arrived.
     */
    static void access$1900(DetailActivity activity) {
        activity.usageEvent = null;
    }
}
