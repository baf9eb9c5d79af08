/*
 * Builds the next batch of pages for a section: an optional cover page, up to five content groups
 * with their page views, and ad groups for the ads in the covered index range. Nothing here
 * touches the pager. The groups, ad views and views are handed to ApplyGroupsRunnable, posted to
 * the main thread, which places them. pendingGroups grows as groups are created, so later
 * createGroup calls see them.
 */
package flipboard.gui.section;

import android.content.res.Configuration;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.app.LayoutRes;
import flipboard.gui.item.AdImageItemTablet;
import flipboard.model.DebugSection;
import flipboard.model.FeedItem2;
import flipboard.service.AdSlot;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

final class LoadGroupsRunnable implements Runnable {
    /**
     * Groups built so far, including this batch's; passed to createGroup and appended to as each
     * group is made.
     */
    final List pendingGroups;
    final int adPosition;
    /**
     * Items still to lay out; the cover item is removed from it, and a size above 25 makes
     * createGroup's third argument true.
     */
    final ArrayList groupsAdded;
    final int batchSize;
    final int startIndex;
    final SectionFragment2 owner;

    LoadGroupsRunnable(SectionFragment2 owner, int indexAdded, ArrayList groupsAdded, List pendingGroups, int adPosition) {
        this.owner = owner;
        // At most five content groups per run; a cover page, when built, comes on top of these.
        batchSize = 5;
        startIndex = indexAdded;
        this.groupsAdded = groupsAdded;
        this.pendingGroups = pendingGroups;
        this.adPosition = adPosition;
    }

    @Override
    public final void run() {
        FlipboardActivity activity = (FlipboardActivity) owner.getActivity();
        // Without an activity, no views can be built, so the batch ends and nothing is posted.
        if (activity == null) {
            return;
        }
        List<Group> newGroups = new ArrayList<Group>(batchSize);
        List<SectionView2> newViews = new ArrayList<SectionView2>(batchSize);
        // Duplicates are removed only when the batch starts at a multiple of the page size: with
        // pageSize 10, startIndex 0 and 20 qualify, 15 does not.
        if (startIndex % FlipboardManager.instance.getServiceConfig().pageSize == 0) {
            owner.removeDuplicateItems(groupsAdded);
        }

        // The cover is built only while no groups exist, so it becomes the first group and first
        // view of the batch.
        if (pendingGroups.isEmpty() && owner.section.hasCoverItem()) {
            Group group = new Group(owner.section, owner.getBackupLayout(), owner.section.getCoverItem(), true);
            groupsAdded.remove(owner.section.getCoverItem());
            SectionView2 cover = owner.createPageView(owner.getActivity(), group);
            if (owner.section.isPublic()) {
                cover.updateActionBar();
            }
            cover.bindSectionActions(owner.section);
            newGroups.add(group);
            pendingGroups.add(group);
            newViews.add(cover);
        }
        int groupsCreated;
        for (groupsCreated = 0; groupsCreated < batchSize; groupsCreated++) {
            // True for a selected section or once more than 25 items are in groupsAdded.
            Group currentGroup = owner.createGroup(groupsAdded, pendingGroups, owner.section.isSelected()
                    || groupsAdded.size() > 25);
            // A null group ends the loop early, with groupsCreated counting the groups made; e.g.
            // 2 if the third call returns null.
            if (currentGroup == null) {
                break;
            }
            else {
                newGroups.add(currentGroup);
                pendingGroups.add(currentGroup);
                newViews.add(owner.createPageView(activity, currentGroup));
            }
        }

        // set up ad pages
        List<AdSlot> ads = owner.getAdsInRange(startIndex, startIndex + groupsCreated);
        Object[] logArgs = {startIndex, startIndex + groupsCreated, (ads != null) ? ads.size() : 0};
        List<SectionView2> adViews = new ArrayList<SectionView2>(ads != null ? ads.size() : 0);
        if (ads != null && ads.size() > 0) {
            DebugSection tag = owner.getBackupLayout();
            for (AdSlot ad : ads) {
                // Each ad becomes an "image" item carrying its link and its portrait and landscape
                // assets and bounds.
                final FeedItem2 page = new FeedItem2();
                page.type = "image";
                page.serviceName = owner.section.getServiceName();
                page.link = ad.getLink();
                page.image1 = ad.getImageAsset(Configuration.ORIENTATION_PORTRAIT);
                page.image2 = ad.getImageAsset(Configuration.ORIENTATION_LANDSCAPE);
                page.bounds1 = ad.getBounds(Configuration.ORIENTATION_PORTRAIT);
                page.bounds2 = ad.getBounds(Configuration.ORIENTATION_LANDSCAPE);
                Group.AdGroup adGroup = new Group.AdGroup(owner.section, tag, page, ad);
                // Every ad group is queued after all content groups. A page view is built only
                // when the ad has an image at adPosition, so adViews can be shorter than the list
                // of ad groups.
                newGroups.add(adGroup);
                if (ad.hasImage(adPosition)) {
                    AdSectionView adView = new AdSectionView(activity, adGroup, ad);
                    AdImageItemTablet v = (AdImageItemTablet) View.inflate(activity, LayoutRes.ad_image_item_tablet, null);
                    v.setAdSlot(ad);
                    adView.addItemView(v);
                    adView.headerOverlay = true;
                    adViews.add(adView);
                }
            }
        }
        FlipboardManager.instance.runOnMainThread(new ApplyGroupsRunnable(this, newGroups, adViews, newViews));
    }
}
