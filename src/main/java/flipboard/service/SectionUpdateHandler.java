/*
 * Applies one streamed feed update to a Section. onMeta copies section metadata and builds a
 * working copy of the item list. onItem merges each item into that copy, replacing or skipping
 * matches and cutting a stale tail. onSectionLoaded installs the copy, updates paging and save
 * state, and notifies observers with the summary from createResult. onItem and onSectionLoaded
 * rely on the items and seenIds that onMeta creates, so onMeta must come first.
 */
package flipboard.service;

import flipboard.json.JsonMap;
import flipboard.model.FeedItem2;
import flipboard.util.TextUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class SectionUpdateHandler implements FeedListener {
    /**
     * Position in items where the next non-sidebar item goes: the end of the list for a refresh, 0
     * for a full load.
     */
    private int pendingIndex;

    final Section section;
    private boolean refreshing;
    /**
     * True while a full load may still offer items to the section's toc; cleared once addItemToToc
     * accepts one.
     */
    private boolean collecting;

    boolean loggedIn;

    /**
     * addedCount counts items flagged new, removedCount items flagged not new, and duplicateCount
     * items matched in place.
     */
    private int addedCount, removedCount, duplicateCount;

    private boolean reloginRequired;
    private boolean changed;
    private boolean shortRefresh;

    private Set<String> seenIds;
    private List<FeedItem2> items;

    SectionUpdateHandler(Section section) {
        this.section = section;
        loggedIn = FlipboardManager.instance.isFirstLaunch();
    }

    @Override
    public final void onMeta(FeedItem2 meta, boolean isRefreshing) {
        refreshing = isRefreshing;

        // An existing unread id is kept, together with the title, when the new meta has none;
        // otherwise both are overwritten, even with null.
        if (section.getUnreadRemoteId() != null && meta.sectionData.unreadRemoteId == null) {
            // keep the existing values
        } else {
            section.info.feedTitle = meta.sectionData.feedTitle;
            section.info.unreadRemoteId = meta.sectionData.unreadRemoteId;
        }
        // service and feedType are always copied; most fields below change only when the meta
        // supplies a value.
        section.info.service = meta.sectionData.service;
        section.info.feedType = meta.sectionData.feedType;

        if (meta.sectionData.imageUrl != null) {
            section.info.imageUrl = meta.sectionData.imageUrl;
        }

        if (meta.sectionData.tagList != null) {
            section.info.setTags(meta.sectionData.getTags());
        }

        if (meta.payload != null) {
            Section.applyMetadata(section, meta.payload);
        }
        if (meta.sectionData.sourceUrl != null) {
            section.info.sourceUrl = meta.sectionData.sourceUrl;
        }
        if (meta.sectionData.partnerId != null) {
            section.info.partnerId = meta.sectionData.partnerId;
        }
        if (meta.sectionData.remoteId != null) {
            section.info.remoteId = meta.sectionData.remoteId;
        }
        if (meta.sectionData.magazineVisibility != null) {
            section.info.magazineVisibility = meta.sectionData.magazineVisibility;
        }
        if (meta.sectionData.author != null) {
            // the name the section's author goes by, as its contributors' list shows it
            section.info.authorDisplayName = meta.sectionData.author;
        }

        if (meta.sectionData.brandName != null) {
            section.info.brandName = meta.sectionData.brandName;
        }
        if (meta.sectionData.sourceUrl != null) {
            section.info.sourceUrl = meta.sectionData.sourceUrl;
        }
        // A new icon also schedules a section update.
        if (meta.sectionData.icon != null) {
            section.sectionMeta.icon = meta.sectionData.icon;
            section.scheduleUpdate();
        }
        if (meta.sectionData.profileUrl != null) {
            section.info.profileUrl = meta.sectionData.profileUrl;
        }
        if (meta.sectionData.imageUrl != null) {
            section.info.coverImageUrl = meta.sectionData.imageUrl;
        }
        if (meta.sectionData.sectionType != null) {
            section.info.sectionType = meta.sectionData.sectionType;
        }

        // Changes stay on this working copy until onSectionLoaded installs it.
        if (section.getItems() == null) {
            items = new ArrayList<FeedItem2>(30);
        } else {
            items = new ArrayList<FeedItem2>(section.getItems());
        }
        // Example with 20 items: a refresh inserts from index 20 and leaves seenIds empty, while a
        // full load starts at 0 with all 20 ids in seenIds so matches can be replaced in place.
        if (refreshing) {
            pendingIndex = items.size();
        } else {
            pendingIndex = 0;
        }

        collecting = !refreshing;
        seenIds = new HashSet<String>();
        if (!refreshing) {
            for(FeedItem2 item : items) {
                seenIds.add(item.id);
            }
        }

        // Description, author and subtitle are replaced together, null values included, when any
        // one of them differs.
        if (!TextUtil.objectsEqual(section.sectionMeta.description, meta.sectionData.description) ||
                !TextUtil.objectsEqual(section.sectionMeta.author, meta.sectionData.author) ||
                !TextUtil.objectsEqual(section.sectionMeta.subtitle, meta.sectionData.subtitle)) {
            SectionInfo sectionMeta = section.sectionMeta;
            sectionMeta.description = meta.sectionData.description;
            sectionMeta.author = meta.sectionData.author;
            sectionMeta.subtitle = meta.sectionData.subtitle;
            section.scheduleUpdate();
        }
    }

    @Override
    public final void onItem(FeedItem2 item, boolean isNew) {
        // Sidebar items go to the section and touch neither the index nor the counters.
        if (item.type.equals("sidebar")) {
            section.processSidebarItem(item);
        } else {
            // The index advances for every non-sidebar item, even one that turns out to be a
            // duplicate.
            int index = pendingIndex;
            pendingIndex++;

            if (isNew) {
                addedCount++;
            } else {
                removedCount++;
            }

            // replace a matching item in place, otherwise drop the stale tail of the list
            if (item.id != null && seenIds.contains(item.id) && index < items.size()) {
                FeedItem2 existing = items.get(index);
                // Same id at the same position: an item flagged not new replaces the old one, a
                // new one leaves it, and nothing is inserted.
                if (existing.id != null && existing.id.equals(item.id)) {
                    if (!isNew) {
                        items.set(index, item);
                    }
                    duplicateCount++;
                    return;
                } else {
                    // Otherwise everything from index onward is dropped and the section is no
                    // longer at its end.
                    if (index < items.size()) {
                        items.subList(index, items.size()).clear();
                        section.eof = false;
                    }
                }
            }

            // Example: items a,b,c and a full load sending a,x,c. a matches at 0 and x is inserted
            // at 1. c at index 2 meets b, so b and c are cut and c is added, giving a,x,c.
            items.add(index, item);
            changed = true;

            // An item is offered only while collecting, and only if it is the first new item or an
            // old item before any new one. A second new item makes addedCount 2 and is skipped.
            if (collecting) {
                if (addedCount == (isNew ? 1 : 0)) {
                    collecting = !section.addItemToToc(item, new OnlineRefresh(this));
                }
            }
        }
    }

    @Override
    public final void onSectionLoaded(FeedItem2 meta) {
        // A relogin action discards the working items, resets the section and tells observers; the
        // items are never installed.
        if (meta.action != null && meta.action.equals("relogin")) {
            reloginRequired = true;
            if (items != null) {
                items.clear();
            }
            section.reset();
            section.notifyObservers(SectionUpdateType.RELOGIN, meta.payload);
        } else {
            SectionInfo sectionMeta = section.sectionMeta;
            if (meta.title != null) {
                sectionMeta.title = meta.title;
                section.scheduleUpdate();
            }
            // In a full load where no arriving item matched in place, the old items pushed behind
            // the arriving ones are dropped and the result is flagged short.
            if (seenIds != null && seenIds.size() > 0 && duplicateCount == 0) {
                if (!refreshing) {
                    items.subList(pendingIndex, items.size()).clear();
                    this.section.eof = false;
                    shortRefresh = true;
                }
            }
            seenIds = null;
            // The section's previous list is kept aside (its items can still be found by id) and
            // replaced by the working copy.
            section.setItems(items);
            if (!items.isEmpty()) {
                // With an empty list the previous page key stays.
                section.sectionMeta.nextPageKey = items.get(items.size() - 1).id;
            }
            section.setLoaded(true);
            if (changed) {
                // New items are written with the next save.
                section.sectionMeta.dirty = true;
            }
            if (meta.strategy != null) {
                section.strategy = meta.strategy;
            }
            if (meta.sectionData != null && meta.sectionData.icon != null) {
                section.sectionMeta.icon = meta.sectionData.icon;
            }

            // A true eof marks the end; a false one leaves the current flag unchanged.
            if (meta.eof) {
                section.eof = true;
            }
            section.saveIfNeeded();

            // reload cover stories again shortly after a full load
            if (!refreshing && section.isCoverStories()) {
                FlipboardManager fm = FlipboardManager.instance;
                fm.postDelayedOnHandler(100, new ReloadTask(this));
            }
        }
        // END_UPDATE follows a relogin as well as a normal load.
        section.notifyObservers(SectionUpdateType.END_UPDATE, createResult());
    }

    /**
     * Clears the working state, so another update needs a new onMeta. "changes" is true if any
     * item was inserted or any arrived flagged not new, and "refresh" is true for a full load.
     */
    private JsonMap createResult() {
        seenIds = null;
        items = null;
        JsonMap result = new JsonMap();
        result.put("changes", changed || removedCount > 0);
        result.put("refresh", !refreshing);
        result.put("EOF", section.hasExtraItems());
        if (shortRefresh) {
            result.put("refreshWasShort", true);
        }
        result.putValue("relogin", Boolean.valueOf(reloginRequired));
        result.putValue("strategy", section.strategy);
        return result;
    }

    @Override
    public final void onError(Exception exc) {
        Section.LOG.warn("exception in section %s: %E", section.getSectionId(), exc);
        section.notifyObservers(SectionUpdateType.EXCEPTION, exc);
        section.notifyObservers(SectionUpdateType.END_UPDATE, createResult());
    }
}
