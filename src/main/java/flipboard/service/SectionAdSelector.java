/*
 * Records which section and ad format the user is configuring, and finds candidate sections whose
 * text matches a query. setMediumFormat and setFullFormat store the section id and format, then
 * start a partial or full search on the current user, which reports back through the supplied
 * callback. findAdSections builds its candidate list once, from the Flipboard profile, the user's
 * sections and the user's magazines, and reuses it for later queries. It reports up to three
 * matches with distinct remote ids.
 */
package flipboard.service;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.model.ConfigService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SectionAdSelector {

    /**
     * Filled on the first findAdSections call and never rebuilt, so sections added afterwards are
     * not offered by this instance.
     */
    private List<SectionAdItem> candidates;
    final int maxSlots = 1;
    String sectionId;
    AdFormat format;
    FlipboardActivity activity;

    public SectionAdSelector(FlipboardActivity flipboardActivity) {
        this.activity = flipboardActivity;
    }

    public final String getSectionId() {
        return this.sectionId;
    }

    public final AdFormat getFormat() {
        return this.format;
    }

    /**
     * Always returns true; the search result arrives later through dialog.
     */
    public final boolean setMediumFormat(String sectionId, ResultCallback2 dialog) {
        this.sectionId = sectionId;
        this.format = AdFormat.Medium;
        FlipboardManager flipboardManager = FlipboardManager.instance;
        flipboardManager.getSelf().partialSearch(flipboardManager.getUserSession(), sectionId, dialog);
        return true;
    }

    public final boolean setFullFormat(String sectionId, ResultCallback2 dialog) {
        this.sectionId = sectionId;
        this.format = AdFormat.FULL;
        FlipboardManager flipboardManager = FlipboardManager.instance;
        flipboardManager.getSelf().search(flipboardManager.getUserSession(), sectionId, dialog);
        return true;
    }

    public final void findAdSections(String query, AdSlotsCallback adSlotsCallback) {
        Iterator it;
        SectionAdItem sectionAdItem;
        Map serviceConfigs = FlipboardManager.instance.getServicesMap();
        // Adds a "flipsearch" entry with the sectionList endpoint when the services map lacks one;
        // an existing entry is left as it is.
        if (!serviceConfigs.containsKey("flipsearch")) {
            ConfigService serviceConfig = new ConfigService();
            serviceConfig.id = "flipsearch";
            serviceConfig.endpoint = "v1/social/sectionList";
            serviceConfigs.put("flipsearch", serviceConfig);
        }
        if (this.candidates == null) {
            this.candidates = new ArrayList();
            Account account;
            // Anonymous users contribute no account entry, and the profile is added only when it
            // has a remote id.
            if (!FlipboardManager.instance.getUserSession().isAnonymous()) {
                account = FlipboardManager.instance.getUserSession().getAccount("flipboard");
                if (!(account.getInfo().profileSection == null || account.getInfo().profileSection.remoteId == null)) {
                    this.candidates.add(new SectionAdItem(this, account));
                }
            }
            List<Section> list = FlipboardManager.instance.getUserSession().sections;
            if (list != null) {
                for (Section section : list) {
                    if (!(section.getInfo() == null || section.getInfo().remoteId == null)) {
                        this.candidates.add(new SectionAdItem(this, section));
                    }
                }
            }
            List<Magazine> magazines = FlipboardManager.instance.getUserSession().getMagazines();
            if (magazines != null) {
                for (Magazine magazine : magazines) {
                    if (magazine.remoteId != null) {
                        this.candidates.add(new SectionAdItem(this, magazine));
                    }
                }
            }
        }
        // Candidates are scanned in the order profile, sections, magazines, so earlier entries win
        // when more than three match.
        List<FeedItem> found = new ArrayList();
        HashSet foundIds = new HashSet();
        it = this.candidates.iterator();
        // collect at most three distinct matches
        do {
            if (!it.hasNext()) {
                break;
            }
            sectionAdItem = (SectionAdItem) it.next();
            // The first item with a given remote id is kept, and later items sharing that id are
            // skipped.
            if (sectionAdItem.remoteId != null && sectionAdItem.matchesQuery(query) && !foundIds.contains(sectionAdItem.remoteId)) {
                found.add(sectionAdItem);
                foundIds.add(String.valueOf(sectionAdItem.remoteId));
            } else {
                continue;
            }
        } while (found.size() != 3);
        adSlotsCallback.onSlotsFound(found, foundIds);
    }

    /**
     * True only for non-null text containing at least one non-whitespace character, so "  " gives
     * false.
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
