/*
 * Base activity for screens that show the items of one section and build the action bar entries
 * for a shown item. onCreate resolves the section from the "sid" extra, first through the user
 * session and then through SectionLookup, and registers the activity as the section's observer
 * until onDestroy. addFeedActions, addShareAction and addFeedMenu add menu entries for an item and
 * move observation to that item's root item, which onDetachedFromWindow drops again. openItem and
 * launchSocialCard start item screens with request code 101, and onActivityResult handles requests
 * 1 and 142. The empty hook methods are for subclasses to override.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import flipboard.app.DrawableIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.StringIds;
import flipboard.detail.DetailPreloader;
import flipboard.gui.FlipToast;
import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.flipping.PageBitmap;
import flipboard.io.NetworkStatus;
import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.model.FeedSectionRef;
import flipboard.model.ConfigService;
import flipboard.model.SectionEvent;
import flipboard.remoteservice.SectionLookup;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.EventSource;
import flipboard.util.ExitPath;
import flipboard.util.MeteringManager;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;
import flipboard.util.TextUtil;

public abstract class FeedActivity extends FlipboardActivity implements FeedSectionRef, Observer {
    public final AppLog log = AppLog.getLogger("activities");
    protected String currentItemId;
    protected FeedItem2 item;
    protected boolean attached;
    protected Section section;
    /**
     * The section the reader came from, when the screen was opened from another one.
     */
    Section originSection;
    /**
     * Set once the reader flagged the shown item, so the result tells the caller to refresh it.
     */
    boolean flagged;
    private final SectionStore sectionStore = FlipboardManager.instance.getUserSession();
    private FeedItem2 rootItem;
    boolean ready;

    private boolean rootItemObserved;
    private boolean registered;

    @Override
    public final void onSectionChanged(SectionEvent changed) {
        // Only a FeedItem2 event whose service has an account in the user session can report a
        // liked state; any other event leaves isLiked false and so unchecks the entry.
        FeedItem2 possibleMatchingItem = changed instanceof FeedItem2 ? (FeedItem2) changed : null;
        boolean isLiked = false;
        if (possibleMatchingItem != null && FlipboardManager.instance.getUserSession().getAccount(possibleMatchingItem.service) != null) {
            isLiked = possibleMatchingItem.isLiked();
        }
        FLActionBar flActionBar = getFlipboardActionBar();
        if (flActionBar != null && flActionBar.getMenu() != null) {
            // Menu entry id 1 is the one whose checked state mirrors the like state; nothing
            // changes when the action bar, its menu or that entry is absent.
            MenuItem item = flActionBar.getMenu().findItem(1);
            if (item != null) {
                item.setChecked(isLiked);
            }
        }
    }

    @Override
    public final void onChange(Object sender, Object message, Object arg) {
        // nothing to do for these events
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            Intent intent = getIntent();
            String sectionId = intent.getStringExtra("sid");

            if (sectionId != null) {
                // A section already in the user session is preferred; SectionLookup is asked only
                // when the session has no section with this id.
                section = flipboardManager.getUserSession().getSectionById(sectionId);
                if (section == null) {
                    section = SectionLookup.findSection(sectionId);
                }
            }
            // The activity finishes only when the intent carries nothing but "sid" or carries no
            // extras at all. For example, an unknown "sid" together with "extra_current_item"
            // leaves section null and the activity running.
            if (section == null) {
                // Analytics keep track of FeedActivity being launched without a section id
                if ((intent.hasExtra("sid") && intent.getExtras().size() == 1) || (!intent.hasExtra("sid") && (intent.getExtras() == null || intent.getExtras().size() == 0))) {
                    AppLog.MAIN.warn("section not found: %s, %s", sectionId, intent);
                    UsageEvent
                            .logEvent("unwanted.FeedActivity_section_null");
                    finish();
                }
            } else {
                String curItemId = intent.getStringExtra("extra_current_item");
                if (curItemId != null) {
                    currentItemId = curItemId;
                    // item stays null when the section does not hold an item with this id.
                    item = section.findItem(currentItemId);
                }

                // registered records that addObserver ran, so onDestroy removes the observer only
                // from a section it was actually added to.
                registered = true;
                section.addObserver(this);
            }
        }
    }

    public final void addFeedActions(ActionBarMenu menu, final FeedItem2 item, ConfigService section, boolean lightTheme) {
        // Observation moves from the previous root item to the new one, so at most one root item
        // is observed by this activity at a time.
        if (rootItem != null && rootItemObserved) {
            rootItem.removeObserver(this);
        }
        rootItem = item.getRootItem();
        rootItemObserved = true;
        rootItem.addObserver(this);
        if (item.canShare && !FlipboardManager.isChinaRelease) {
            menu.insertItem(0, 6, 0,
                    TextUtil.capitalize(getResources().getString(StringIds.share)), 0)
                    .setIconRes(lightTheme ? DrawableIds.share_light : DrawableIds.share_dark)
                    .setClickListener(new FeedItemShareMenuListener(this, item))
                    .setEnabledState(true)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        // Here section is the ConfigService parameter, which shadows the activity's section field.
        if (rootItem.canShareTo(section)) {
            menu.insertItem(0, 2, 0,
                    TextUtil.capitalize(section.getDisplayName()), 0)
                    .setIconRes(AndroidUtil.getServiceIcon(section, lightTheme))
                    .setClickListener(new FeedItemAlternateShareMenuListener(this, item))
                    .setEnabledState(true)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (item.getFullImageUrl() != null) {
            menu.addItem(StringIds.view_image).setClickListener(new FeedItemOpenMenuListener(this, item));

        }
        // The flip entry and the overflow entries of addFeedMenu follow the share entries.
        addShareAction(menu, item, lightTheme, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    public final void addShareAction(ActionBarMenu menu, final FeedItem2 item, boolean lightTheme, int showAsAction) {
        // The flip entry depends on the root item's canShare, while the share entry in
        // addFeedActions checks the item itself.
        if (item.getRootItem().canShare) {
            menu.addItem(0, StringIds.flip)
                    .setClickListener(new FeedMenuItemListener(this, item))
                    .setIconRes(lightTheme ? DrawableIds.flip_light : DrawableIds.flip_dark)
                    .setEnabledState(true)
                    .setShowAsAction(showAsAction);
        }
        // The overflow entries always use the activity's own section and this activity as the
        // sharer, whatever section the caller passed to addFeedActions.
        this.addFeedMenu(menu, item, this.section, this);
    }

    public final void openItem(FeedItem2 item, Section sectionOfFeed) {
        // Without a connection the reader only sees a toast; nothing is marked read and no screen
        // starts.
        if(!NetworkStatus.Connectivity.isConnected()){
            FlipToast.showMessage(this, getString(StringIds.no_network));
        }
        else{
            // Only unread items whose read state is tracked are marked; the call with a null item
            // follows the item's own call.
            if (item.readTrackable && !item.read) {
                FlipboardManager.instance.markItemRead(sectionOfFeed, item);
                FlipboardManager.instance.markItemRead(sectionOfFeed, (FeedItem2) null);
            }
            DetailPreloader.preload(item);
            String sectionId = sectionOfFeed.getSectionId();
            String id = item.getSafeId();
            // TV mode opens DetailTabletActivity instead of DetailActivity; both receive the
            // section id and the item's safe id.
            Intent intent = new Intent(this, FlipboardApplication.instance.isTvMode() ? DetailTabletActivity.class : DetailActivity.class);
            intent.putExtra("sid", sectionId);
            intent.putExtra("extra_current_item", id);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (section != null && registered) {
            section.removeObserver(this);
        }
    }

    @Override
    protected final void setupActionBar() {
        super.setupActionBar();
        FLActionBar flActionBar = getFlipboardActionBar();
        if (flActionBar != null) {
            flActionBar.refreshMenu();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Leaving the window also makes the same null-item markItemRead call that openItem makes,
        // and stops observing the root item set by addFeedActions.
        FlipboardManager.instance.markItemRead(section, (FeedItem2) null);

        if (rootItem != null && rootItemObserved) {
            rootItem.removeObserver(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected final String getFeedId() {
        // Falls back to the parent's feed id when no section was resolved in onCreate.
        return (section != null) ? section.getRawSectionId() : super.getFeedId();
    }

    @Override
    public final Section getFeedForReport() {
        return section;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void addFeedMenu(ActionBarMenu menu, FeedItem2 currentFeedItem, Section feed, FlipboardActivity sharer) {
        // An item without an id gets no overflow entries at all.
        if (currentFeedItem.id == null) {
            return;
        }
        FeedItem2 rootItem = currentFeedItem.getRootItem();

        // Every entry added here uses SHOW_AS_ACTION_NEVER, so they all land in the overflow menu.
        menu.addItem(0, 0, 0, StringIds.read_later).setClickListener(new ReadLaterMenuItemListener(this, feed, currentFeedItem, sharer)).setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        menu.addItem(0, 0, 0, StringIds.open_link).setClickListener(new FeedItemOpenLinkMenuListener(this, currentFeedItem, sharer)).setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        menu.addItem(0, 0, 0, StringIds.flag_item).setClickListener(new FeedItemFlagMenuListener(this, currentFeedItem, feed, sharer)).setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        // The custom action entry appears only when both flipsterEnabled and autoUpdate are set,
        // and acts on the root item rather than the shown one.
        if (flipboardManager.flipsterEnabled && flipboardManager.autoUpdate) {
            menu.addItem(0, 0, 0, StringIds.custom_action).setClickListener(new FeedItemCustomActionListener(this, feed, rootItem)).setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        // Mark unread is offered only for read-tracked items that allow it and are currently read.
        if (currentFeedItem.readTrackable && currentFeedItem.canMarkUnread && currentFeedItem.read) {
            menu.addItem(0, 0, 0, StringIds.mark_unread).setClickListener(new FeedItemMarkUnreadMenuListener(this, currentFeedItem, feed)).setEnabledState(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public PageBitmap getCurrentPageView() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            // The pending feedItem is cleared whatever the result code, so a later result for
            // request 1 cannot post the same item twice; it is posted only on RESULT_OK.
            FeedItem2 itemToPost = feedItem;
            feedItem = null; // make sure to consume current feed item
            if (resultCode == RESULT_OK && itemToPost != null) {
                SocialHelper.publishToService(section, itemToPost, this);
            }
        }
        // Request 142 triggers refreshAfterEdit only when the result carries
        // "edit_magazine_object".
        if (requestCode == 142) {
            // The result intent may be null for request 142, for example when the edit is cancelled.
            if (intent != null && intent.hasExtra("edit_magazine_object")) {
                refreshAfterEdit();
            }
        }
        // The parent sees every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void saveItem(FeedItem2 item) {
        SocialHelper.saveItem(item);
    }

    public void addItemToSection(FeedItem2 item, Section sectionToAdd) {
        SocialHelper.addItemToSection(item, sectionToAdd);
    }

    public void onItemUpdated(FeedItem2 item) {
        // no op, override this method if you need to take action when an item updates
    }

    public void refreshAfterEdit() {
        // no op, override this method if you need to take action after editing a magazine
    }

    public void onSignInNYTClicked(View view) {
        startNytLogin(view, false);
    }

    public void onSubscribeNYTClicked(View view) {
        startNytLogin(view, true);
    }

    /**
     * Opens the service login screen, adds the discovery payload when the view's tag is an
     * EventSource, and finishes this activity after starting it.
     */
    private void startNytLogin(View view, boolean loginToSubscribe) {
        Intent intent = new Intent(this, ServiceLoginActivity.class);
        intent.putExtra("service", "nytimes");
        Object tag = view.getTag();
        if (tag instanceof EventSource) {
            EventSource source = (EventSource) tag;
            intent.putExtra("extra_content_discovery_from_source", source.getPayload().toBundle());
        }
        if (loginToSubscribe) {
            intent.putExtra("subscribe", true);
            // The exit path is told to the view's EventSource before the login screen starts.
            recordExitPath(view, ExitPath.subscribe);
        } else {
            recordExitPath(view, ExitPath.signIn);
        }
        startActivity(intent);
        finish();
    }

    private static void recordExitPath(View view, ExitPath exitPath) {
        // Views whose tag is not an EventSource record nothing.
        Object tag = view.getTag();
        if (tag instanceof EventSource) {
            EventSource source = (EventSource) tag;
            source.handleEvent(exitPath);
        }
    }

    public void onNYTLogoClicked(View view) {
        // The metering reset is a no-op unless flipsterEnabled is set; otherwise it clears the
        // stored metering for the service and closes the screen.
        if (!FlipboardManager.instance.flipsterEnabled)
            return;
        getToaster().show("All metering data cleared");
        MeteringManager.clearMetering(this, "nytimes");
        finish();
    }

    final void launchSocialCard(FeedItem2 item, Section section, Section originSection, Bundle contentDiscoveryFromSource) {
        Intent intent = new Intent(this, SocialCardActivity.class);
        intent.putExtra("sid", section.getSectionId());
        intent.putExtra("extra_current_item", item.getSafeId());
        intent.putExtra("extra_content_discovery_from_source", contentDiscoveryFromSource);
        // The origin extra is put as null when there is no origin section.
        intent.putExtra("extra_origin_section_id", originSection == null ? null : originSection.getRawSectionId());
        intent.putExtra("launched_by_sstream", true);
        // Uses request code 101, the same as openItem.
        startActivityForResult(intent, 101);
    }

    /**
     * Called when an item of the section changed, for example its like state.
     */
    public void onItemChanged(FeedItem2 item) {
    }

    /**
     * Called when an item was added to, or removed from, another section.
     */
    public void onItemSectionChanged(FeedItem2 item, Section section) {
    }

    /**
     * Called when an item is done with and leaves the feed, for example after it was hidden.
     */
    public void onItemFinished(FeedItem2 item) {
    }

    /**
     * Called when the section with this id changed on the server, for example after an item was
     * added to it.
     */
    public void reloadSection(String sectionId) {
    }

    /**
     * Called when the section stops being shown.
     */
    public void onPauseSection() {
    }

    /**
     * Takes the item out of the section shown here.
     */
    public final void hideItem(FeedItem2 item) {
        // onItemFinished is called even when no section is resolved and nothing was removed.
        if (section != null) {
            section.removeItem(item);
        }
        onItemFinished(item);
    }

    /**
     * Records that the reader flagged the item shown by the activity.
     */
    static void afterItemFlagged(FeedActivity activity) {
        activity.flagged = true;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    /**
     * The debug action of the item menu: shows the item's data.
     */
    public final void performCustomAction(Section feed, FeedItem2 item) {
        // The debug screen receives activityType 1 with the section id and the raw item id, which
        // may be null.
        Intent intent = new Intent(this, DebugMenuActivity.class);
        intent.putExtra("activityType", 1);
        intent.putExtra("sectionId", feed.getSectionId());
        intent.putExtra("feedItemId", item.id);
        startActivity(intent);
    }

    /**
     * Opens the item behind a price tag, where it can be put in the cart.
     */
    public final void openPriceTag(FeedItem2 item, Section sectionOfItem) {
        // Goes through openItem, so the network check and read marking apply here too.
        openItem(item, sectionOfItem);
    }
}
