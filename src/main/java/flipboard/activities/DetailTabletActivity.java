package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import flipboard.gui.flipping.FlipDirection;
import flipboard.gui.item.FlipmagDetailView;
import flipboard.gui.item.FlipmagDetailViewTablet;
import flipboard.gui.item.ImageDetailView;
import flipboard.gui.item.RssDetailView;
import flipboard.gui.item.WebDetailView;
import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tablet detail screen: the items of a section ("extra_item_ids", in page order) one per page of
 * a flipping pager, starting at "extra_current_item". Pages are flipped with the arrow and volume
 * keys; the pages next to the shown one are built as the reader gets to them. Opened for an item
 * the section does not hold yet ("section_fetch_new"), it shows a loading page and refreshes the
 * section first. The result (code 3) carries the flip count, the active time and the id of the
 * last item shown, so the section screen can flip to it.
 */
public class DetailTabletActivity extends FeedActivity {
    /**
     * Id of the item to show; it names an item although the name says section.
     */
    String sectionId;
    boolean fetchNewSection;
    Bundle contentDiscoveryBundle;
    TabletContainerView loadingView;
    /**
     * Flips counted by the listener; the result and the usage event report it plus one.
     */
    int flipCount;
    private UsageEvent usageEvent;
    private DetailTabletPagerView pager;
    private final List<String> itemIds = new ArrayList<String>();
    /**
     * Index in itemIds of the item shown, and the range of items that have a page.
     */
    private int currentIndex;
    /**
     * Rule: firstLoaded <= currentIndex <= lastLoaded, and pager page k holds itemIds[firstLoaded
     * + k].
     */
    private int firstLoaded;
    private int lastLoaded;
    /**
     * Active time sent back by screens opened from here, added to this screen's own time in the
     * result.
     */
    private long childActiveTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass may have finished the activity; nothing is set up then.
        if (isFinishing()) {
            return;
        }
        usageEvent = new UsageEvent("viewed");
        Intent intent = getIntent();
        sectionId = intent.getStringExtra("extra_current_item");
        fetchNewSection = intent.getBooleanExtra("section_fetch_new", false);
        contentDiscoveryBundle = intent.getBundleExtra("extra_content_discovery_from_source");
        if (contentDiscoveryBundle != null) {
            usageEvent.setAll(contentDiscoveryBundle);
        }
        String originSectionId = intent.getStringExtra("extra_origin_section_id");
        if (originSectionId != null) {
            originSection = flipboardManager.getUserSession().getSectionById(originSectionId);
        }
        String[] ids = intent.getStringArrayExtra("extra_item_ids");
        if (ids != null) {
            itemIds.addAll(Arrays.asList(ids));
        }

        if (section != null && item == null && fetchNewSection) {
            // The item is not in the section yet: refresh it and wait on a loading page.
            loadingView = new TabletContainerView(this, this);
            setContentView(loadingView);
            // The observer is added before the refresh, so the update that brings the item cannot
            // be missed.
            section.addObserver(new TabletSectionUpdateListener(this));
            section.refresh();
        } else if (item == null) {
            UsageEvent.logEvent("unwanted.DetailTabletActivity_item_null");
            finish();
        } else if (item.type.equals("album")) {
            SocialHelper.openItemDetail(item, this, contentDiscoveryBundle);
            finish();
        } else {
            View view = access$2000(this, item);
            access$2100(this, view, item);
        }
    }

    /**
     * Builds the detail view of an item.
     */
    static View access$2000(DetailTabletActivity activity, FeedItem2 item) {
        // Order matters: a flipmag wins over the type, and an RSS url without a body falls back to
        // the web view.
        if (item.flipmag != null) {
            return new FlipmagDetailViewTablet(activity, item);
        } else if ("image".equals(item.type)) {
            return new ImageDetailView(activity, item);
        } else if (item.rssUrl != null && item.rssBody != null) {
            return new RssDetailView(activity, item);
        }
        return new WebDetailView(activity, item);
    }

    /**
     * Shows the view of the item as the current page, in place of the loading page.
     */
    static void access$2100(DetailTabletActivity activity, View view, FeedItem2 item) {
        activity.item = item;
        // An item missing from the list becomes a list of one, so only it can be flipped to.
        if (!activity.itemIds.contains(item.id)) {
            activity.itemIds.clear();
            activity.itemIds.add(item.id);
        }
        // All three indexes start at the item; loadNeighbors widens the range.
        activity.currentIndex = activity.itemIds.indexOf(item.id);
        activity.firstLoaded = activity.currentIndex;
        activity.lastLoaded = activity.currentIndex;
        activity.loadingView = null;
        activity.pager = new DetailTabletPagerView(activity, activity);
        activity.pager.addObserver(new DetailTabletFlipListener(activity));
        activity.pager.addObserver(new TabletFlipCounterListener(activity));
        activity.pager.addFlippableView(view);
        activity.setContentView(activity.pager);
        activity.setDrawerController(activity.pager);
        activity.loadNeighbors();
        activity.usageEvent.set("itemType", item.type);
        activity.usageEvent.set("sectionIdentifier", activity.section.getSectionId());
        activity.usageEvent.setItem(item);
        activity.flipboardManager.postToMain(new TabletResetRunnable(activity));
    }

    /**
     * Gives the items next to the shown one a page, so they can be flipped to.
     */
    private void loadNeighbors() {
        // At most one page is added each way per call, and only when the current item is at the
        // edge of the loaded range. An item the section cannot find is retried on a later call.
        // Example: 5 ids starting at index 2 load items 1 to 3, with the current page at position
        // 1.
        if (lastLoaded == currentIndex && currentIndex + 1 < itemIds.size()) {
            FeedItem2 next = section.findItem(itemIds.get(currentIndex + 1));
            if (next != null) {
                pager.addFlippableView(access$2000(this, next));
                lastLoaded++;
            }
        }
        if (firstLoaded == currentIndex && currentIndex > 0) {
            FeedItem2 previous = section.findItem(itemIds.get(currentIndex - 1));
            if (previous != null) {
                // Inserting at the front shifts every page by one, which the firstLoaded decrement
                // keeps in step.
                pager.insertFlippableView(0, access$2000(this, previous));
                firstLoaded--;
            }
        }
    }

    /**
     * Flips one page, when there is a page that way.
     */
    final void flipPage(FlipDirection direction) {
        if (pager == null) {
            return;
        }
        if (direction == FlipDirection.NEXT) {
            // Flips stop at the loaded range, not at the end of the list.
            if (currentIndex < lastLoaded) {
                pager.flipToNext();
            }
        } else if (currentIndex > firstLoaded) {
            pager.flipToPrevious();
        }
    }

    /**
     * The flip is about to land: the item of the new page becomes the current one.
     */
    final void onFlipWillComplete(FlipDirection direction) {
        int index = currentIndex + (direction == FlipDirection.NEXT ? 1 : -1);
        // An index outside the loaded range leaves the current item unchanged.
        if (index >= firstLoaded && index <= lastLoaded) {
            currentIndex = index;
            FeedItem2 current = section.findItem(itemIds.get(index));
            if (current != null) {
                item = current;
            }
        }
    }

    /**
     * The flip is done: the next pages are built.
     */
    final void completeFlip(FlipDirection direction) {
        loadNeighbors();
    }

    public final UsageEvent getUsageEvent() {
        return usageEvent;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key presses are taken; releases and other keys go to the default handling.
        if (pager != null && event.getAction() == KeyEvent.ACTION_DOWN && prefs.getBoolean("volume_button_flip", false)) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Posted rather than run, so the flip starts after key dispatch has returned.
                flipboardManager.postToMain(new TabletFlipRunnable(this, FlipDirection.NEXT));
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                flipboardManager.postToMain(new TabletFlipRunnable(this, FlipDirection.PREVIOUS));
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        if (pager != null) {
            // The page position is the item index minus firstLoaded, by the range rule.
            View page = pager.getChildViewAt(currentIndex - firstLoaded);
            if (page instanceof FlipmagDetailView) {
                ((FlipmagDetailView) page).pause();
            }
        }
        super.onPause();
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        result.putExtra("usage_intent_extra_flipcount", flipCount + 1);
        long activeDuration = activeTime;
        // The stretch since resumeTime is added only when one is set.
        if (resumeTime > 0) {
            activeDuration += System.currentTimeMillis() - resumeTime;
        }
        result.putExtra("extra_result_active_time", activeDuration + childActiveTime);
        if (item != null) {
            result.putExtra("extra_result_item_id", item.id);
            if (isFlagged()) {
                result.putExtra("intent_extra_flag_inappropriate", true);
                result.putExtra("intent_extra_flag_inappropriate_feed_id", item.id);
            }
        }
        if (usageEvent != null) {
            // Reports the same count as the result, flipCount plus one.
            usageEvent.set("itemFlipCount", flipCount + 1);
        }
        setResult(3, result);
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (usageEvent != null) {
            // Only this screen's own time; the time of child screens goes into the result alone.
            usageEvent.duration = activeTime;
            usageEvent.submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null) {
            // Sums over every child screen that returns; a missing extra adds 0.
            childActiveTime += data.getExtras().getLong("extra_result_active_time", 0);
        }
    }

    @Override
    final String getPageId() {
        return "item";
    }
}
