/*
 * Shows one section's items as flippable pages in a SectionView and connects that view to the
 * activity lifecycle, menus, click handlers and child activities. When the activity stops, its
 * state goes into the manager's lastBundle. The next onCreate adopts that bundle only for the same
 * section within a minute, so the flip position can survive leaving and reopening. While the
 * section is open, flip counts and active time reported back by child activities build up in
 * counters. onDestroy folds them into a single "section" UsageEvent and submits it. Most handlers
 * forward to sectionView, so they rely on onCreate having built it and on onDestroy not yet having
 * cleared it.
 */
package flipboard.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import flipboard.app.AnimRes;
import flipboard.app.ColorResources;
import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.SectionView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.LoadingDialog;
import flipboard.gui.flipping.PageBitmap;
import flipboard.gui.item.SectionCoverItemView;
import flipboard.gui.item.TimelineItemView;
import flipboard.gui.section.SectionFragment;
import flipboard.io.ActionTracker;
import flipboard.io.UsageEvent;
import flipboard.json.JsonParser;
import flipboard.model.FeedItem2;
import flipboard.model.Invite;
import flipboard.service.FlipboardManager;
import flipboard.service.OfflineSync;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.ShareUtil;
import flipboard.util.SocialHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An activity to view the items contained within a Section.
 */
public class SectionActivity extends FeedActivity {

    public static final AppLog log = AppLog.getLogger("section");

    /**
     * Keys for the section id, exit time and current item id in the state bundle that
     * onSaveInstanceState writes and onCreate reads back from lastBundle.
     */
    private final String exitTimeKey;
    private final String sectionIdKey;
    private final String firstItemIdKey;
    /**
     * Largest gap, in milliseconds, between saving state and recreating the activity for
     * lastBundle to be reused: 60000 ms is one minute.
     */
    private final long   exitTimeoutMillis;
    /**
     * View containing all articles for the current section.
     */
    SectionView sectionView;
    /**
     * Subsection button highlighted by onSubsectionClicked, kept so onActivityResult can clear its
     * background when the subsection picker returns.
     */
    private View subsectionButton;

    /**
     * Built in onCreate, enriched by onActivityResult, and submitted once in onDestroy; null if
     * onCreate returned before creating it.
     */
    private UsageEvent usageEvent;
    private int        itemsViewedCount;
    private int        viewCartCount;
    /**
     * Sum of flip counts that child activities report in their results, added to this view's own
     * flips for totalFlipCount.
     */
    private int        extraFlipCount;
    /**
     * Minimum milliseconds between flips caused by a held volume key, read from preferences on
     * every resume (default 500).
     */
    private int        volumeFlipDelay;
    private boolean    volumeFlipEnabled;
    /**
     * Time of the last volume-key flip; compared with volumeFlipDelay to throttle auto-repeat
     * events.
     */
    private long       lastVolumeFlipTime;
    /**
     * Active milliseconds reported by child activities, added to the superclass's activeTime to
     * give the event duration.
     */
    long               activeTimeMillis;

    public SectionActivity() {
        exitTimeKey = "state_exit_time";
        sectionIdKey = "state_section_id";
        firstItemIdKey = "state_first_item_id";
        exitTimeoutMillis = 60000;
        activeTimeMillis = 0;
    }

    /**
     * Handle creation of the activity.
     *
     * @param savedInstanceState bundle containing activity's previous state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass may already be finishing or may have left section null; both cases stop
        // creation before any view is built.
        super.onCreate(savedInstanceState);

        // make sure we have a section, otherwise finish
        if (isFinishing()) {
            return;
        } else if (section == null) {
            finish();
            return;
        }

        // lastBundle is taken and cleared at once, so the state saved by one stopped instance is
        // offered to the next created activity only once.
        Bundle lastBundle = FlipboardManager.instance.lastBundle;
        FlipboardManager.instance.lastBundle = null;
        // A real savedInstanceState always wins; lastBundle is only a fallback for a fresh launch.
        if (savedInstanceState == null && lastBundle != null) {
            String sectionId = lastBundle.getString(sectionIdKey);
            if (section != null && sectionId != null && sectionId.equals(section.getSectionId())) {
                String firstItemId = null;
                if (section.getFirstItem() != null) {
                    firstItemId = section.getFirstItem().getSafeId();
                }
                long now = System.currentTimeMillis();
                long time = lastBundle.getLong(exitTimeKey);
                String firstItemFromBundle = lastBundle.getString(firstItemIdKey);
                // Adopted only if the item id stored at exit equals the section's current first
                // item id and the exit was under a minute ago. For example, reopening after 45 s
                // with the same first item restores the old flip position, while reopening after
                // 70 s, or after the feed has gained a new first item, starts at position 0.
                if (firstItemFromBundle != null && firstItemFromBundle.equals(firstItemId)
                        && now - time < exitTimeoutMillis) {
                    savedInstanceState = lastBundle;
                }
            }
        }

        // Clear the session counter when the section starts
        FlipboardManager.instance.resetSessionCounter();

        // Defaults for a fresh start: first page and no saved ad slots.
        int position = 0;
        String adSlots = null;

        // Retrieve the flip position from the saved state.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("flip_position");
            adSlots = savedInstanceState.getString("state_adslots");
        }

        Bundle intentExtras = this.getIntent().getExtras();
        // getExtras() is dereferenced directly, so this activity expects to be started with an
        // extras bundle.
        boolean shouldUpdateSection = intentExtras.getBoolean("update_section_if_needed", false);
        String detailItemId = intentExtras.getString("detail_item_id");

        // The position is passed to the constructor and set again right away, before the view
        // becomes the content view.
        sectionView = new SectionView(this, section, position, shouldUpdateSection, adSlots, detailItemId);
        sectionView.setPosition(position);

        setContentView(sectionView);

        usageEvent = new UsageEvent("section");
        usageEvent.set("action", "viewed");
        usageEvent.set("sectionType", "feed");
        // Discovery metadata from the launching screen is copied onto the usage event.
        // sponsoredCampaign is set first and then removed from the metadata, so setAll copies only
        // the remaining keys.
        Bundle sourceMeta = intentExtras.getBundle("extra_content_discovery_from_source");
        if (sourceMeta != null) {
            if (sourceMeta.containsKey("sponsoredCampaign") && sourceMeta.getString("sponsoredCampaign") != null) {
                usageEvent.set("sponsoredCampaign", sourceMeta.getString("sponsoredCampaign"));
                sourceMeta.remove("sponsoredCampaign");
            }
            usageEvent.setAll(sourceMeta);
        }
        usageEvent.setServiceName(section.getServiceName());
        lastVolumeFlipTime = 0;
        extraFlipCount = 0;
        itemsViewedCount = 0;
        viewCartCount = 0;
        activeTimeMillis = 0;

        createNetworkObserver();

        // show the light box only once
        if (!FlipboardManager.instance.prefs.getBoolean("isLightBoxShownBefore", false) && !FlipboardManager.isChinaRelease) {
            // The flag is committed before the dialog runnable is posted, so the dialog is
            // scheduled at most once per install even if this activity is recreated during the 300
            // ms delay.
            FlipboardManager.instance.prefs.edit().putBoolean("isLightBoxShownBefore", true).commit();

            NoAccountDialogRunnable runnable = new NoAccountDialogRunnable(this);
            flipboardManager.postDelayedToMain(300, runnable);
        }
    }

    /**
     * Handle updates to a specific FeedItem.
     *
     * @param item FeedItem that was changed.
     */
    @Override
    public final void onItemChanged(FeedItem2 item) {
        super.onItemChanged(item);

        // Redraws only the view for this item, passing the string id that names the kind of
        // change.
        sectionView.updateItemView(item, StringIds.itemChanged);
    }

    @Override
    public final void onItemSectionChanged(FeedItem2 item, Section section) {
        super.onItemSectionChanged(item, section);

        sectionView.updateItemView(item, StringIds.itemSectionChanged);
    }

    /**
     * Handle the "completion" of an item.
     *
     * @param item FeedItem that was finished
     */
    @Override
    public final void onItemFinished(FeedItem2 item) {
        super.onItemFinished(item);
        // Finishing one item may affect several pages, so all views are updated rather than one
        // item view.
        sectionView.updateViews();
    }

    /**
     * Pause the Section.
     */
    @Override
    public final void onPauseSection() {
        super.onPauseSection();

        SectionView current = this.sectionView;
        // The section's session key is copied to the user session before the view pauses.
        flipboardManager.getUserSession().setSessionKey(section.getInfo().sessionKey);
        current.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is written if the view was never built or was already cleared by onDestroy.
        if (sectionView != null) {
            outState.putInt("flip_position", sectionView.getFlipPosition());
            outState.putLong(exitTimeKey, System.currentTimeMillis());
            outState.putString("state_adslots", sectionView.getAdSlots());

            if (section != null) {
                FeedItem2 item = sectionView.getCurrentItem();
                // The section id and item id are written only together and only when the current
                // item has an id; without them onCreate will never adopt this bundle.
                if (item != null && item.id != null) {
                    outState.putString(sectionIdKey, section.getSectionId());
                    outState.putString(firstItemIdKey, item.id);
                }
            }
        }
    }

    /**
     * Handle option item clicks
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        CharSequence title = item.getTitle();
        // The debug title is compared against a localized string resource, while the two dump
        // entries are matched against fixed English titles; all other titles go to the superclass.
        if (getResources().getString(StringIds.toggleDebugInfoTitle).equals(title)) {
            sectionView.toggleDebugInfo();
        } else if ("Dump Pages".equals(title)) {
            sectionView.dumpPages();
        } else if ("Dump Section".equals(title)) {
            sectionView.dumpSection();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // No item menu appears while a sync runs or while the section view still has pending work.
        if (flipboardManager.isSyncing() || sectionView.getPendingCount() > 0) {
            return;
        }

        // Cover item views extend TimelineItemView but are excluded, so only regular item views
        // open the social item menu.
        if (v instanceof TimelineItemView && !(v instanceof SectionCoverItemView)) {
            TimelineItemView itemView = (TimelineItemView) v;
            FeedItem2 item = itemView.item;

            SocialHelper.showItemMenu(this, section, item);
        }
    }

    @Override
    protected void onStart() {
        // Closing the other section activities is posted 300 ms later, after this activity has
        // started.
        if (getIntent().getExtras().getBoolean("should_finish_other_section_activites")) {
            FinishOtherSectionsRunnable runnable = new FinishOtherSectionsRunnable(this);
            FlipboardManager.instance.postDelayedToMain(300, runnable);
        }
        super.onStart();
    }

    /**
     * Handle resumption of the activity.
     */
    @Override
    public void onResume() {
        super.onResume();

        // If the user session no longer holds this section (for example, it was removed while this
        // screen was in the background), the activity closes instead of showing stale content.
        if (section != null
            && !flipboardManager.getUserSession().hasSection(section)) {
            finish();
            return;
        }


        // Re-read on every resume, so a preference changed in another screen takes effect on
        // return.
        volumeFlipEnabled = prefs.getBoolean("volume_button_flip", false);
        volumeFlipDelay = prefs.getInt("volume_flip_delay", 500);

        // Override selected item if needed
        Intent intent = getIntent();
        String itemId = intent.getStringExtra("item");
        if (itemId != null) {
            // The "item" extra is cleared after use, so later resumes of the same intent do not
            // jump back to that item.
            intent.putExtra("item", (String) null);
            if (sectionView != null) {
                sectionView.selectItem(itemId);
            }
        }

        refreshViews();
        // Pages are refreshed only when a user session exists and holds at least one section.
        if (sectionView != null && FlipboardManager.instance.getUserSession() != null && FlipboardManager.instance.getUserSession().sections.size() > 0) {
            sectionView.refreshPages();
        }
    }

    @Override
    protected void onStop() {
        // State is captured on every stop, not only when the system asks, so that a new
        // SectionActivity created soon after can restore this position through lastBundle.
        Bundle state = new Bundle();
        onSaveInstanceState(state);
        FlipboardManager.instance.lastBundle = state;
        super.onStop();
    }

    /**
     * Handle destruction of the activity.
     */
    @Override
    public void onDestroy() {
        if (usageEvent != null) {
            usageEvent.set("sectionIdentifier", section.getSectionId());
            usageEvent.set("partnerID", section.getMetaLink());

            // The stored flipCount is one less than the value reported. For example, flipCount 4
            // with extraFlipCount 3 reports flipCount 5 and totalFlipCount 8.
            int localFlipCount = sectionView.flipCount + 1;
            usageEvent.set("flipCount", localFlipCount);
            usageEvent.set("totalFlipCount", localFlipCount + extraFlipCount);
            usageEvent.set("maxSectionDepth", sectionView.maxSectionDepth);
            // Cart counts are reported when the user did something with the cart, or when the
            // section has a cart URL at all, so cart sections report zeros too.
            if (viewCartCount > 0 || section.getSectionMeta().cartUrl != null) {
                usageEvent.set("viewCart", viewCartCount);
            }
            int cartCount = FlipboardManager.instance.getSessionCount();
            if (cartCount > 0 || section.getSectionMeta().cartUrl != null) {
                usageEvent.set("addToCart", cartCount);
            }
            // duration covers this screen's active time plus children's, while layoutViewDuration
            // is this screen's time only, in seconds: 12500 ms becomes 12.5.
            usageEvent.duration = activeTime + activeTimeMillis;
            usageEvent.set("layoutViewDuration", (activeTime) / 1000d);

            String strategy = section.getStrategy();
            if (strategy != null) {
                usageEvent.set("strategy", strategy);
            }

            usageEvent.submit();
        }

        if (section != null) {
            // Transient sections are reset on exit; other sections with pending changes are
            // refreshed on a background thread, not on the main thread.
            if (section.isTransient()) {
                section.reset();
            } else if (section.hasPendingChanges()) {
                flipboardManager.executeBackground(new SectionRefreshRunnable(this));
            }
        }

        // Clear the session counter when leaving the section
        FlipboardManager.instance.resetSessionCounter();

        // Clearing the view reference lets later guards such as refreshViews and
        // onSaveInstanceState see that the activity is gone.
        sectionView = null;

        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (volumeFlipEnabled) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        // Auto-repeat events that arrive within volumeFlipDelay of the last flip
                        // are consumed without flipping, while a first press (repeat count 0)
                        // always flips. With a 500 ms delay, holding the key flips about once
                        // every 500 ms, not once per repeat event.
                        if (System.currentTimeMillis() - lastVolumeFlipTime <= volumeFlipDelay
                                && event.getRepeatCount() != 0) {
                            return true;
                        }
                        sectionView.flipToNext();
                        lastVolumeFlipTime = System.currentTimeMillis();
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        if (System.currentTimeMillis() - lastVolumeFlipTime <= volumeFlipDelay
                                && event.getRepeatCount() != 0) {
                            return true;
                        }
                        sectionView.flipToPrevious();
                        lastVolumeFlipTime = System.currentTimeMillis();
                        return true;
                }
            }
            // Releases of the volume keys are consumed as well, so neither the press nor the
            // release of a volume key reaches the default handling while volume flipping is on.
            if (event.getAction() == KeyEvent.ACTION_UP
                    && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ||
                        event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected final void onActivityLaunched(Intent intent) {
        ComponentName componentName = intent.getComponent();

        // The branch runs only when the intent names a current item: a DetailActivity launch for
        // an image item gets no transition, and other launches get the superclass handling.
        if (section != null) {
            String currentKey = intent.getStringExtra("extra_current_item");
            if (currentKey != null) {
                FeedItem2 item = section.findItem(currentKey);

                // Image items opened in the DetailActivity skip the transition animation
                if ((componentName != null) && (item != null) &&
                        (DetailActivity.class.getName().equals(componentName.getClassName())) &&
                        (item.type.equals("image"))) {
                    overridePendingTransition(0, 0);
                } else {
                    super.onActivityLaunched(intent);
                }
            }
        }
    }

    @Override
    public final void onContentItemShown(FeedItem2 item) {
        super.onContentItemShown(item);

        sectionView.showItem(item);
    }

    @Override
    public final View getContentView() {
        return sectionView;
    }

    @Override
    public final List<FeedItem2> getReportItems() {
        // Items are collected from the section view into a new list each call.
        List<FeedItem2> items = new ArrayList<FeedItem2>();
        sectionView.collectItems(items);
        return items;
    }

    @Override
    protected final void onNetworkReconnect() {
        sectionView.retryLoading();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == IdRes.menuToggleDebug) {
            sectionView.toggleDebugInfo();
        } else if (item.getItemId() == IdRes.menuContentDrawer) {
            ContentDrawerActivity.openContentDrawer(this);
        } else if (item.getItemId() == IdRes.menuResetCache) {
            sectionView.resetCache();
        } else if (item.getItemId() == IdRes.menuCompose) {
            // Compose
            Intent i = new Intent(this, ComposeActivity.class);
            if (section != null) {
                i.putExtra("extra_section_id", section.getRawSectionId());
            }
            startActivityForResult(i, 101);
        } else if (item.getItemId() == IdRes.menuViewCart) {
            // Counted even when the section has no cart URL, and reported by onDestroy.
            viewCartCount++;
            String shareUrl = section.getSectionMeta().cartUrl;
            if (shareUrl != null) {
                AndroidUtil.openUrl(this, shareUrl);
            }
        } else if (item.getItemId() == IdRes.menuAudioPlayer) {
            startActivityForResult(new Intent(this, AudioPlayerActivity.class).putExtra("sid", section.getSectionId()), 101);
            overridePendingTransition(AnimRes.activityOpen, 0);
            ActionTracker.instance.track("audioControlButtonTapped");
        } else if (item.getItemId() == IdRes.menuOfflineSync) {
            new OfflineSync(this, Collections.singletonList(section)).start();
        } else if (item.getItemId() == IdRes.menuAddToMagazine) {
            ShareUtil.addItemToMagazine(section, section.getSelectedItem(), new SectionLoadCallback(this, this));
        } else if (item.getItemId() == IdRes.menuShare || item.getItemId() == IdRes.menuInviteContributor) {
            final LoadingDialog loadingDialog = new LoadingDialog(this, StringIds.loadingMessage);
            // Share and invite-contributor share one request path; invite only adds a usage event
            // and changes the flag passed to submitShare and to the callback.
            boolean invite = false;
            loadingDialog.setOnCancelListener(new SectionCancelListener(this));
            // The dialog is shown before the share request so SectionFetchCallback can dismiss it when
            // the request finishes.
            showDialogSafely(loadingDialog);
            if (item.getItemId() == IdRes.menuInviteContributor) {
                invite = true;
            }
            if (invite) {
                UsageEvent event = new UsageEvent("event");
                event.set("id", "inviteContributorButtonTapped");
                event.set("sectionIdentifier", section.getRawSectionId());
                event.submit();
            }
            // The caption arguments are sent as empty strings; the callback gets the loading
            // dialog so it can close it when the request ends.
            FlipboardManager.instance.submitShare(section.getSectionId(), section.getTitle(), section.getImageUrl(),
                    "", "", invite, new SectionFetchCallback(this, loadingDialog, invite));
        } else if (item.getItemId() == IdRes.menuContributors) {
            showContributors(null);
        } else if (item.getItemId() == IdRes.menuShareMagazine) {
            ShareUtil.shareMagazine(section, this);
        } else if (item.getItemId() == IdRes.menuEditMagazine && flipboardManager.getUserSession().getMagazine(section.getRemoteId()) != null) {
            // The magazine's form opens filled in; request 142 refreshes this screen after the edit.
            Intent i = new Intent(this, ShareActivity.class);
            i.putExtra("edit_magazine_object", flipboardManager.getUserSession().getMagazine(section.getRemoteId()).toString());
            i.putExtra("edit_magazine_sectionid", section.getSectionId());
            startActivityForResult(i, 142);
        } else if (item.getItemId() == IdRes.menuDeleteMagazine) {
            ShareUtil.confirmDeleteMagazine(this, section);
        }
        // The superclass is called after every branch, including handled ones, so its own menu
        // handling still runs.
        return super.onMenuItemSelected(featureId, item);
    }

    public void onPriceTagButtonClicked(View view) {
        Object t = view.getTag();
        if (t != null) {
            // The tag is cast without a type check, so a price-tag button must carry a FeedItem2,
            // and its context must be a FeedActivity.
            FeedItem2 item = (FeedItem2) t;
            FeedActivity fb = (FeedActivity) view.getContext();
            fb.openPriceTag(item, section);
        }
    }

    public void onSubsectionClicked(View v) {
        // only open sub section activity when current section has subsections
        if (section.hasSubsections()) {
            // A null view (as sent by onPageboxMoreClicked) is replaced by the subsection button
            // found on the currently shown page.
            if (v == null) {
                View view = sectionView.getPageView(sectionView.getFlipPosition());
                v = view.findViewById(IdRes.subsectionButton);
            }

            Intent subsection_list = new Intent(this, SubsectionActivity.class);
            subsection_list.putExtra(SubsectionActivity.serviceNameExtra, section.getServiceName());
            subsection_list.putExtra(SubsectionActivity.sectionIdExtra, section.getSectionId());

            // Request code 20023 ties this launch to the matching branch in onActivityResult,
            // which clears the highlight.
            startActivityForResult(subsection_list, 20023);
            overridePendingTransition(AnimRes.activityOpen, 0);

            // highlight the clicked subsection icon
            Object tag = v.getTag();
            // Pages tagged "use_white_icons" get the white pressed background; any other tag, or
            // none, gets the regular one.
            if (tag != null && ((String) tag).equalsIgnoreCase("use_white_icons")) {
                v.setBackgroundResource(ColorResources.subsectionPressedWhite);
            } else {
                v.setBackgroundResource(ColorResources.subsectionPressed);
            }

            subsectionButton = v;
            ActionTracker.instance.track("sectionTitleButtonTapped");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 20023) { // from a sub section selection
            // The highlight is cleared whatever the result, including a cancel.
            if (subsectionButton != null) {
                subsectionButton.setBackgroundDrawable(null);
            }
            if (resultCode == RESULT_OK) {
                String sectionId = data.getStringExtra("sid");

                Section section = flipboardManager.getUserSession().getSectionById(sectionId);

                // open the selected section unless the current one already contains it
                if (!this.section.containsSection(sectionId)) {
                    // An unknown id gets a placeholder section added to the session so createIntent
                    // has something to open.
                    if (section == null) {
                        section = new Section(sectionId, "Title", "Service", "image", false);
                        flipboardManager.getUserSession().addSection(section);
                    }

                    Bundle extras = new Bundle();
                    extras.putString("source", "masthead");
                    String sectionGroupIdentifier = data.getStringExtra("extra_section_group_id");
                    if (sectionGroupIdentifier != null) {
                        extras.putString("sectionGroupIdentifier", sectionGroupIdentifier);
                    }
                    extras.putString("originSectionIdentifier", this.section.getRawSectionId());
                    startActivity(section.createIntent(this, extras));
                }
            }
        } else if (requestCode == 7737 && resultCode == RESULT_OK && data != null) {
            String jsonOfFeedItem = data.getStringExtra("extra_invite");
            try {
                Invite feedItem3 = new JsonParser(jsonOfFeedItem).readInvite();
                sectionView.addInvite(feedItem3);
            } catch (IOException e) {
                AppLog.MAIN.warn(e);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // This block runs for every result that carries data, including those handled above. For
        // example, a child returning flip count 6 and active time 30000 adds 6 to extraFlipCount
        // and 30000 ms to activeTimeMillis, which onDestroy later reports.
        if (null != data) {
            // collect the flip count and active time reported by the child activity
            int currentViewSession = 0;
            Bundle flipCountBundle = data.getExtras();
            if(flipCountBundle!=null){
              currentViewSession = flipCountBundle.getInt("usage_intent_extra_flipcount", 0);
              activeTimeMillis += flipCountBundle.getLong("extra_result_active_time", 0);
            }
            extraFlipCount += currentViewSession;

            // Only a result code of 3 for request 101 counts as a viewed item.
            if (101 == requestCode && 3 == resultCode) {
                itemsViewedCount++;
            }
            // current flip counters
            usageEvent.set("totalItemsViewed", itemsViewedCount);

            // A child that flagged an item returns its id; the item is redrawn through
            // onItemChanged if this section still holds it.
            if (flipCountBundle != null && flipCountBundle.getBoolean("intent_extra_flag_inappropriate")) {
                String fid = flipCountBundle.getString("intent_extra_flag_inappropriate_feed_id");
                if (fid != null && fid.length() > 0) {
                    FeedItem2 item = section.findItem(fid);
                    if (item != null) {
                        onItemChanged(item);
                    }
                }
            }
        }
    }


    /**
     * Updates both layout and flipper; does nothing after onDestroy has cleared the view.
     */
    public final void refreshViews() {
        if (sectionView != null) {
            sectionView.updateLayout();
            sectionView.updateFlipper();
        }
    }

    public void onAttributionClicked(View v) {
        String url = (String) v.getTag();
        if (url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public void onCoverClicked(View view) {
        sectionView.scrollBy(50.0F, 750);
    }

    public void onLikeClicked(View view) {
        if (view.getTag() != null && view.getTag() instanceof FeedItem2) {
            SocialHelper.toggleLike((FeedItem2) view.getTag(), this, section);
        }
    }

    public void onCommentClicked(View view) {
        if (view.getTag() != null && view.getTag() instanceof FeedItem2) {
            FeedItem2 feedItem = (FeedItem2) view.getTag();
            // Comments open for every item except "post" items when isChinaRelease is set.
            if (!FlipboardManager.isChinaRelease || !"post".equals(feedItem.type)) {
                SocialHelper.openSocialCard(feedItem, section, this);
            }
        }
    }

    public void onShareClicked(View view) {
        if (view.getTag() != null && view.getTag() instanceof FeedItem2) {
            FeedItem2 item = (FeedItem2) view.getTag();
            SocialHelper.promptLoginThenShare(this, section, item);
        }
    }

    public void onPageboxClick(View v) {
        FeedItem2 feedItem = (FeedItem2) v.getTag();
        // A new section built from the pagebox item is added to the user session before its intent
        // is created.
        Section sectionTemp = new Section(feedItem.remoteId, feedItem.title, null, null, false);
        flipboardManager.getUserSession().addSection(sectionTemp);
        Bundle extras = new Bundle();
        extras.putString("source", "pagebox");
        extras.putString("sectionGroupIdentifier", feedItem.groupId);
        // "pageboxList" maps to "list" and "pageboxGrid" to "grid"; any other style is passed
        // unchanged, and a null style stays null.
        String presentationStyle = feedItem.pageboxStyle;
        if (feedItem.pageboxStyle != null) {
            if (feedItem.pageboxStyle.equals("pageboxList")) {
                presentationStyle = "list";
            } else if (feedItem.pageboxStyle.equals("pageboxGrid")) {
                presentationStyle = "grid";
            }
        }
        extras.putString("presentationStyle", presentationStyle);
        if (feedItem.sponsoredCampaign != null) {
            extras.putString("sponsoredCampaign", feedItem.sponsoredCampaign);
        }
        extras.putString("originSectionIdentifier", section.getRawSectionId());
        startActivity(sectionTemp.createIntent(this, extras));
    }

    public void onPageboxMoreClicked(View v) {
        onSubsectionClicked(null);
    }

    public void onFlipItClicked(View view) {
        if (view.getTag() != null && view.getTag() instanceof FeedItem2) {
            FeedItem2 item = (FeedItem2) view.getTag();
            SocialHelper.openFirstFlipOrShare(this, section, item);
        }
    }

    @Override
    public final PageBitmap getCurrentPageView() {
        // With a cover item, position 0 is rendered by the section view itself, so its page bitmap
        // is returned instead of the superclass result.
        if (section.hasCoverItem() && sectionView.getFlipPosition() == 0) {
            return sectionView.getPageBitmap(0);
        } else {
            return super.getCurrentPageView();
        }
    }

    @Override
    public final FLActionBar getFlipboardActionBar() {
        // An action bar inside the currently shown page takes priority; the superclass bar is used
        // when the page is missing or has none.
        View v = sectionView.getPageView(sectionView.getFlipPosition());
        if (v != null) {
            FLActionBar containedActionBar = (FLActionBar) v.findViewById(IdRes.actionBar);
            if (containedActionBar != null) {
                return containedActionBar;
            }
        }
        return super.getFlipboardActionBar();
    }

    public void showContributors(View v) {
        // The contributors dialog opens only when the section has at least one contributor; the
        // listener lets it refresh this activity.
        if (section.contributors != null && !section.contributors.isEmpty()) {
            SectionFragment dialogFragment = new SectionFragment();
            dialogFragment.setSection(section);
            dialogFragment.setListener(new SectionActivityRefreshListener(this));
            dialogFragment.show(getSupportFragmentManager(), "edit_contributors");
        }
    }

    @Override
    final String getPageId() {
        return "section";
    }
}
