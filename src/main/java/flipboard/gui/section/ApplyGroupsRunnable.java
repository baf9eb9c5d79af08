/*
 * Applies, on the main thread, a batch prepared by LoadGroupsRunnable. The new groups are merged
 * into the owner's group list, their page views and ad pages are added to the pager, and the
 * scrubber and views are refreshed. Ad groups go to their slot index and regular groups are
 * appended, matched in order with the views in viewsToAdd. While pages are flipping it adds at
 * most one group per run, and only on the last page, then reposts itself every 200 ms; the rest of
 * the batch is applied at once when flipping stops. Afterwards it clears the owner's creatingPages
 * flag, and when no groups exist it shows a profile page or hides the no-content message.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.flipping.FlippingContainer2;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;

import java.util.List;

final class ApplyGroupsRunnable implements Runnable {
    /**
     * Groups as built by LoadGroupsRunnable: regular groups first, in the same order as
     * viewsToAdd, then ad groups.
     */
    final List groups;
    /**
     * AdSectionView pages, one for each ad whose slot has an image at loader.adPosition, in ad
     * order.
     */
    final List adViews;
    final LoadGroupsRunnable loader;
    /**
     * Page views for the regular groups, taken from the front, so the i-th regular group gets the
     * i-th view.
     */
    final List viewsToAdd;

    ApplyGroupsRunnable(LoadGroupsRunnable loader, List groups, List adViews, List viewsToAdd) {
        this.loader = loader;
        this.groups = groups;
        this.adViews = adViews;
        this.viewsToAdd = viewsToAdd;
    }

    @Override
    public final void run() {
        FlippingContainer2 pager = loader.owner.getSectionView();
        if (pager == null) {
            return;
        }
        if (!groups.isEmpty()) {
            if (pager.getActiveFlipCount() > 0) {
                // Pages are still flipping: only add one group, and only while on the last page.
                if (pager.getCurrentPage() == pager.getPageCount() - 1) {
                    // Taking from the front keeps the queues in step: a regular group uses the
                    // head of viewsToAdd and an ad group with an image uses the head of adViews.
                    // Example: three groups queued while flipping on the last page take three
                    // runs, and the fourth run finds groups empty and goes straight to the flag
                    // reset.
                    Group last = (Group) groups.remove(0);
                    if (last instanceof Group.AdGroup) {
                        Group.AdGroup adGroup = (Group.AdGroup) last;
                        // List.add(index, e) accepts an index from 0 to size, so the slot index is
                        // checked before inserting.
                        if (adGroup.adSlotCount <= loader.owner.groups.size()) {
                            loader.owner.groups.add(adGroup.adSlotCount, last);
                            if (adGroup.adSource.hasImage(loader.adPosition)) {
                                SectionView2 v = (SectionView2) adViews.remove(0);
                                v.bindSection(loader.owner.section);
                                v.applyItems();
                                pager.insertFlippableView(((Group.AdGroup) last).adSlotCount, v);
                            }
                        }
                    } else {
                        loader.owner.groups.add(last);
                        removeGroupItems(last);
                        SectionView2 v = (SectionView2) viewsToAdd.remove(0);
                        addGroupView(pager, v);
                    }
                    // And mark views as changed.
                    loader.owner.scrubber.setNumberOfPages(loader.owner.groups.size());
                    for (FlippingContainer view : pager.getFlippableViews()) {
                        view.markChanged();
                    }
                    pager.postUpdate(200);
                }
                // Try again later.
                FlipboardManager.instance.postDelayedToMain(200L, this);
                return;
            }
            // General case.
            for (Object o : this.groups) {
                Group group = (Group) o;
                if (group instanceof Group.AdGroup) {
                    Group.AdGroup adGroup = (Group.AdGroup) group;
                    // An ad slot beyond the end of the group list is appended instead of inserted.
                    if (adGroup.adSlotCount <= loader.owner.groups.size()) {
                        loader.owner.groups.add(adGroup.adSlotCount, group);
                    } else {
                        loader.owner.groups.add(group);
                    }
                } else {
                    loader.owner.groups.add(group);
                }
                // The items of each placed group are taken out of owner.pageItems, the count
                // checked against 50 further down.
                removeGroupItems(group);
            }
            // The placeholder page goes once any group exists, before the real pages are added.
            if (!loader.owner.groups.isEmpty() && loader.owner.emptyPage != null) {
                pager.removeFlippableView(loader.owner.emptyPage);
            }
            for (Object viewObj : viewsToAdd) {
                SectionView2 newView = (SectionView2) viewObj;
                addGroupView(pager, newView);
            }
            // An ad page is inserted at its slot's page index only if the slot has an image at
            // adPosition and that index is at most the page count. Example: with 4 pages, page 4
            // passes and page 5 does not.
            if (adViews != null & adViews.size() > 0) {
                for (Object adViewObj : adViews) {
                    AdSectionView adView = (AdSectionView) adViewObj;
                    adView.bindSection(loader.owner.section);
                    adView.applyItems();
                    int adPageIndex = adView.getAd().getPage();
                    if (adView.getAd().hasImage(loader.adPosition) && adPageIndex <= pager.getFlippableViews().size()) {
                        Object[] logArgs = {adPageIndex, pager.getFlippableViews().size()};
                        pager.insertFlippableView(adPageIndex, adView);
                    }
                }
            }
            // The page count comes from the group list after the ad groups have been merged into
            // it.
            loader.owner.scrubber.setNumberOfPages(loader.owner.groups.size());
            for (FlippingContainer view : pager.getFlippableViews()) {
                view.markChanged();
            }
            pager.postUpdate(0);
        }
        // getAndSet clears the flag atomically and returns the old value, so false means no load
        // was marked as running.
        if (!loader.owner.creatingPages.getAndSet(false)) {
            // Log if the updating flag was not set.
            AppLog.MAIN.warn("Oops: just done updating, but according to the boolean we weren't updating at all.",
                    new Object[0]);
        }
        // Example: with 30 page items left and no extra items on the section, the scrubber's
        // loading indicator is turned on.
        if (loader.owner.pageItems.size() < 50 && !loader.owner.section.hasExtraItems()) {
            loader.owner.scrubber.setLoading(true);
            loader.owner.section.setExtraItems(false);
        }

        // No groups: show the profile page or update the empty page.
        if (loader.owner.groups.isEmpty() && loader.owner.emptyPage != null) {
            // A profile section gets the follow-profile page in slot 0 unless isChinaRelease is
            // set; any other section only hides the empty page's no-content message.
            if ("profile".equals(loader.owner.section.getMetaType()) && !FlipboardManager.isChinaRelease) {
                // The view is created here, then bound and swapped in by AddProfileRunnable on the
                // main thread.
                FollowProfileView profileView = new FollowProfileView(loader.owner.getActivity());
                FlipboardManager.instance.runOnMainThread(new AddProfileRunnable(this, profileView));
            } else {
                loader.owner.emptyPage.hideNoContent();
            }
        }
    }

    /**
     * Must run on the UI thread, as asserted. For a "list" item its listItems are removed from
     * pageItems rather than the list item itself.
     */
    private void removeGroupItems(Group group) {
        loader.owner.appService.assertUiThread("SectionFragment:removeItemsForGroup");
        for (FeedItem2 item : group.items) {
            if ("list".equals(item.type)) {
                loader.owner.pageItems.removeAll(item.listItems);
            } else  {
                loader.owner.pageItems.remove(item);
            }
        }
    }

    /**
     * Scrubber, section and items are set before the view is added, so the pager only receives a
     * filled page.
     */
    private void addGroupView(FlippingContainer2 pager, SectionView2 view) {
        view.setScrubber(loader.owner.scrubber);
        view.bindSection(loader.owner.section);
        view.applyItems();
        pager.addFlippableView(view);
    }
}
