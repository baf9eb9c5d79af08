package flipboard.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import flipboard.activities.SectionActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.DrawableIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.StringIds;
import flipboard.io.NetworkStatus;
import flipboard.json.JsonMap;
import flipboard.json.JsonParser;
import flipboard.model.AdItem;
import flipboard.model.AccountData;
import flipboard.model.Author2;
import flipboard.model.Category;
import flipboard.model.Comment;
import flipboard.model.Feed;
import flipboard.model.FeedItem;
import flipboard.model.FeedItem2;
import flipboard.model.FeedObject;
import flipboard.model.FeedSection;
import flipboard.model.FolderItem;
import flipboard.model.GroupMeta;
import flipboard.model.ItemWithId;
import flipboard.model.Magazine;
import flipboard.model.SearchItem;
import flipboard.settings.Googlereader;
import flipboard.util.AppLog;
import flipboard.util.Callback;
import flipboard.util.Debouncer;
import flipboard.util.Observable;
import flipboard.util.StringUtil;
import flipboard.util.TextUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A section of content: its descriptor, meta data, items and TOC item, together with
 * the logic to load, update and save it and to notify observers of changes.
 */
public final class Section extends Observable<Section, SectionUpdateType, Object> implements AccountSource {
    public static final String COVER_STORIES_PATH = String.valueOf("auth/flipboard/coverstories");
    static final AppLog LOG = AppLog.getLogger("section");

    private SectionStore serviceStore;

    /**
     * The descriptor of this section.
     */
    Feed info;

    /**
     * The state and flags for this section.
     */
    SectionInfo sectionMeta;

    private boolean localOnly;

    /**
     * The local database id for this section.
     */
    private int databaseId;

    /**
     * The items of this section, or null when they are not loaded.
     */
    List<FeedItem2> items2;

    /**
     * The contributors of a magazine, once loaded.
     */
    public List<Comment> contributors;

    /**
     * The item shown in the TOC.
     */
    private FeedItem2 selectedItem;

    /**
     * Items that were replaced by a newer item list; they can still be found by id.
     */
    private Set<FeedItem2> extraItems;

    /**
     * Cover item for this section.
     */
    private FeedItem2 coverItem;

    /**
     * This is the position in the global list of sections.
     */
    private int position;

    private boolean unsaved;

    /**
     * Flag indicating if this is known to have reached end of stream.
     */
    boolean eof;

    /**
     * The last update strategy used.
     */
    String strategy;

    /**
     * Per section updating flag.
     */
    private AtomicBoolean updating;

    private boolean refreshNeeded;

    /**
     * Cached check for Google Reader sections.
     */
    private boolean isGoogleReader;

    /**
     * If set this means that there is a change that needs to be committed.
     */
    private boolean tocChanged;

    /**
     * If set, the items are never unloaded.
     */
    private boolean tocFetched;

    /**
     * True if all items share the same topic.
     */
    private boolean hasUniformTopics;

    /**
     * Schedule for when this should be persisted.
     */
    private Debouncer updateTask;

    /**
     * Set once the section has finished loading content.
     */
    private boolean loaded;

    /**
     * Creates a section from a descriptor, or with an empty one.
     */
    public Section(Feed info) {
        this.info = info != null ? info : new Feed();
        this.updating = new AtomicBoolean();
        this.sectionMeta = new SectionInfo();
        // Without a service the section id is used as the service, so service sections have
        // matching ids.
        if (this.info.service == null) {
            this.info.service = this.info.sectionId;
        }
        this.isGoogleReader = this.info.service != null && this.info.service.equals("googlereader");
    }

    /**
     * Creates a section known only by its id; the rest comes with its first update.
     */
    public Section(String sectionId) {
        this(sectionId, null, null, null, false);
    }

    /**
     * Low level constructor, makes a section from a set of section descriptor fields.
     */
    public Section(String sectionName, String sectionTitle, String service, String logo, boolean isPrivate) {
        this((Feed) null);
        this.info.sectionId = sectionName;
        this.info.name = this.info.title = sectionTitle;
        this.info.setImageUrl(logo);
        this.info.isPrivate = isPrivate;
        setServiceName(service);
    }

    /**
     * Creates a section from a feed section descriptor.
     */
    private Section(FeedSection d) {
        this((Feed) null);
        this.info.sectionId = String.valueOf(d.id);
        this.info.unreadRemoteId = d.unreadRemoteId;
        this.info.listId = d.listId;
        this.info.description = d.description;
        this.info.name = d.name;
        this.info.title = d.title != null ? d.title : info.name;
        this.info.sourceUrl = d.sourceUrl;
        this.info.author = d.author;
        this.info.setImageUrl(d.imageUrl);
        this.info.isPrivate = d.isPrivate;
        this.info.paywall = d.paywall;
        this.info.shareUrl = d.shareUrl;
        setServiceName(d.service);
    }

    /**
     * Creates a section for an author.
     */
    public Section(Author2 u) {
        this((Feed) null);
        this.info.sectionId = u.id;
        this.info.name = this.info.title = u.name;
        this.info.setImageUrl(u.image);
        this.info.isPrivate = u.isPrivate;
        setServiceName(u.service);
    }

    /**
     * Creates a Twitter section for a category.
     */
    public Section(Category category, String categoryName) {
        this((Feed) null);
        this.info.sectionId = category.id;
        this.info.name = this.info.title = categoryName;
        this.info.setImageUrl(category.image);
        this.info.service = "twitter";
        this.info.description = category.description;
        this.info.authorId = category.authorId;
        this.info.isPrivate = false;
    }

    /**
     * Creates a private section for the account data.
     */
    public Section(AccountData account) {
        this((Feed) null);
        this.info.sectionId = this.info.service = account.accountKey;
        this.info.name = this.info.title = FlipboardManager.instance.getOrCreateService(String.valueOf(account.accountKey)).getName();
        this.info.setImageUrl(account.getImage());
        this.info.isPrivate = true;
        setServiceName(account.accountKey);
    }

    /**
     * Creates a section for a folder entry of type "feed".
     */
    public Section(FolderItem folder) {
        this((Feed) null);
        this.info.sectionId = folder.id;
        this.info.name = this.info.title = folder.title;
        this.info.description = folder.description;
        this.info.sourceUrl = folder.url;
        this.info.authorId = folder.authorId;
        this.info.setImageUrl(folder.getImageUrl());
        setServiceName(folder.service);
    }

    /**
     * Creates a section for a search result.
     */
    public Section(SearchItem result) {
        this((Feed) null);
        this.info.sectionId = result.sectionIdentifier != null ? result.sectionIdentifier : result.remoteId;
        this.info.remoteId = result.remoteId;
        this.info.name = this.info.title = result.title;
        this.info.description = result.description;
        this.info.partnerId = result.partnerId;
        this.info.setImageUrl(result.imageUrl);
        setServiceName(result.service);
    }

    /**
     * Creates a section for an item with an id, defaulting to the Twitter service.
     */
    private Section(ItemWithId item) {
        // The item is read through the feed section constructor, which assigns its fields to the
        // descriptor.
        this((FeedSection) item);
        // That constructor already replaces a null service with twitter through setServiceName, so
        // this branch finds no null.
        if (this.info.service == null) {
            this.info.service = "twitter";
        }
        this.info.authorId = item.authorId;
    }

    /**
     * Creates a private section for an account.
     */
    public Section(Account account) {
        this((Feed) null);
        AccountData info = account.getInfo();
        if (info != null) {
            // A primary account's id is preferred over the account key as section id.
            this.info.sectionId = info.primaryAccount != null ? info.primaryAccount.id : info.accountKey;
            this.info.name = account.getName();
            this.info.setImageUrl(info.getImage());
            this.info.isPrivate = true;
            setServiceName(account.getServiceName());
        } else {
            // Without account data the service name is both section id and service; the other
            // branch sets the service through setServiceName.
            this.info.sectionId = this.info.service = account.getServiceName();
            this.info.name = account.getName();
            this.info.setImageUrl(account.getEmailHandle());
            this.info.isPrivate = true;
        }
    }

    /**
     * Creates a local-only section holding the children of a group item.
     */
    public Section(FeedItem2 group, FeedItem2 imageSource) {
        // The image comes from a separate item, since the group itself may carry none.
        this(group.id, group.title, group.service, imageSource.image != null ? imageSource.image.getUrl() : null, false);
        // Children are copied so later changes to this list do not change the group.
        this.items2 = new ArrayList<FeedItem2>(group.children);
        for (FeedItem2 i : items2) {
            // Children without a section inherit the group's section.
            if (i.section == null) {
                i.section = group.section;
            }
        }
        // Local-only sections start at end of stream and are never refreshed from the network.
        this.eof = true;
        this.localOnly = true;
    }

    /**
     * Loads a section from a database row.
     */
    public Section(SectionRow row) {
        this((Feed) null);

        // Load the section descriptor.
        try {
            databaseId = row.getInt("id");
            byte[] descr = row.getBytes("descriptor");
            boolean hasDescr = descr != null;

            // The stored JSON descriptor is preferred; without it the descriptor is rebuilt from
            // single columns.
            if (hasDescr) {
                info = new JsonParser(descr).parseFeed();
                if (info.title == null) {
                    info.title = info.name;
                }
                setServiceName(info.service);
            } else {
                info.sectionId = row.getString("sectionId");
                // The title is set from the title column here, then overwritten by the
                // sectionTitle column below, which may be null.
                info.name = info.title = row.getString("title");
                info.setImageUrl(row.getString("image"));
                info.isPrivate = row.getBoolean("private");
                info.unreadRemoteId = row.getString("unreadRemoteId");
                info.magazineTarget = row.getString("magazineTarget");
                info.magazineVisibility = row.getString("magazineVisibility");
                info.authorDisplayName = row.getString("authorDisplayName");
                info.title = row.getString("sectionTitle");
                info.description = row.getString("description");
                info.userId = row.getString("userid");
                setServiceName(row.getString("service"));
            }

            // Load the current selected item.
            byte[] selected = row.getBytes("tocItem");
            // A broken TOC item is logged and dropped; the rest of the row still loads.
            if (selected != null) {
                try {
                    setSelectedItem(new JsonParser(selected).parseFeedItem());
                } catch (IOException ex) {
                    // Swallow.
                    AppLog.MAIN.warn("Lost tocItem in section %s", info.name);
                }
            }
            // A section without an id falls back to its service name.
            if (info.sectionId == null) {
                info.sectionId = info.service;
            }
            position = row.getInt("pos");

            // Load the section meta data.
            byte[] meta = row.getBytes("metaData");
            // JSON meta data is read only with a JSON descriptor; if it is missing the fresh
            // default meta from the base constructor stays.
            if (hasDescr) {
                if (meta != null) {
                    sectionMeta = new JsonParser(meta).parseSectionInfo();
                }
            } else {
                // Without a descriptor the meta data is read in the legacy format.
                AccountMetaReader reader = new AccountMetaReader(this);
                reader.read(meta);
                // A placeholder row becomes private and dirty so it is written back.
                if (reader.hasFlag("isPlaceHolder")) {
                    this.sectionMeta.isPrivate = true;
                    this.sectionMeta.dirty = true;
                }
            }
            // A section loaded without a descriptor is marked dirty so the next save writes the
            // descriptor format.
            if (!hasDescr) {
                this.sectionMeta.dirty = true;
            }
        } catch (IOException ioexc) {
            // The section keeps whatever was loaded before the failure.
        }
    }

    public final FeedItem2 getFirstItem() {
        loadItems();
        // loadItems leaves the list non-null, so an empty section gives null here.
        return items2.size() > 0 ? items2.get(0) : null;
    }

    /**
     * Gets the descriptor.
     */
    public final Feed getInfo() {
        return this.info;
    }

    public final SectionInfo getSectionMeta() {
        return this.sectionMeta;
    }

    public final String getStrategy() {
        return this.strategy;
    }

    /**
     * Gets the database id.
     */
    public final int getDatabaseId() {
        return databaseId;
    }

    /**
     * Sets the database id.
     */
    public final void setDatabaseId(int i) {
        this.databaseId = i;
    }

    /**
     * Gets the position of this section in the global list of sections.
     */
    public final int getPosition() {
        return position;
    }

    /**
     * Sets the position.
     */
    public final void setPosition(int i) {
        position = i;
    }

    /**
     * Gets the current service associated with the section.
     */
    public final String getServiceName() {
        return info.service;
    }

    /**
     * Re-assigns the service name.
     */
    private void setServiceName(String service) {
        // A null service defaults to twitter, but the Google Reader flag is worked out from the
        // argument, so null gives false.
        info.service = service != null ? service : "twitter";
        this.isGoogleReader = service != null && service.equals("googlereader");
    }

    /**
     * Gets the section type from the meta data.
     */
    public final String getMetaType() {
        return sectionMeta.icon;
    }

    /**
     * Gets the title, falling back to the name.
     */
    public final String getTitle() {
        return info.title != null ? info.title : info.name != null ? info.name : null;
    }

    /**
     * Gets the image url for this section.
     */
    public final String getImageUrl() {
        return info.imageUrl != null ? info.imageUrl : info.imageRef != null ? info.imageRef.getUrl() : null;
    }

    /**
     * Tells whether this section is private or not.
     */
    public final boolean isPrivate() {
        return info.isPrivate;
    }

    /**
     * Tells if this magazine is public.
     */
    public final boolean isPublic() {
        return info.magazineVisibility == null || info.magazineVisibility.equals("public");
    }

    /**
     * Gets the meta link.
     */
    public final String getMetaLink() {
        return sectionMeta.description;
    }

    /**
     * Gets the unread remote id for admin sections, else the section id.
     */
    public final String getSectionId() {
        // In admin mode the unread remote id stands in for the section id in every lookup that
        // uses this.
        return sectionMeta.isAdmin ? info.unreadRemoteId : info.sectionId;
    }

    /**
     * Gets the section id as stored in the descriptor.
     */
    public final String getRawSectionId() {
        return info.sectionId;
    }

    /**
     * Gets the unread remote id.
     */
    public final String getUnreadRemoteId() {
        return info.unreadRemoteId;
    }

    /**
     * Returns the TOC item of this section.
     */
    public final FeedItem2 getSelectedItem() {
        return selectedItem;
    }

    /**
     * Sets the TOC item; a group is replaced by its first child.
     */
    public final void setSelectedItem(FeedItem2 item) {
        this.selectedItem = item;
        // Descends through nested groups, so the TOC item is never a group with children; an empty
        // or childless group stays selected.
        while ((item != null) && (item.type != null) && item.type.equals("group") && item.children != null && !item.children.isEmpty()) {
            item = item.children.get(0);
            selectedItem = item;
        }
    }

    /**
     * Sets the cover item.
     */
    private void setCoverItem(FeedItem2 coverItem) {
        this.coverItem = coverItem;
        if (!this.coverItem.type.equals("sectionCover")) {
            this.coverItem.type = "sectionCover";
        }
        if (this.coverItem.coverImage == null) {
            this.coverItem.coverImage = this.coverItem.getImage();
        }
    }

    /**
     * True if the section is updating.
     */
    public final boolean isUpdating() {
        return updating.get();
    }

    /**
     * Tells if the meta data marks this section private.
     */
    public final boolean isMetaPrivate() {
        return sectionMeta.isPrivate;
    }

    /**
     * Gets the meta title.
     */
    public final String getMetaTitle() {
        return sectionMeta.title;
    }

    /**
     * Returns the refresh-needed flag.
     */
    public final boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    /**
     * Sets the refresh-needed flag.
     */
    public final void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    /**
     * Changes the private flag in the meta data and schedules a save.
     */
    public final void setPrivate(boolean priv) {
        if (sectionMeta.isPrivate != priv) {
            sectionMeta.isPrivate = priv;
            scheduleUpdate();
        }
    }

    /**
     * Changes the unsaved state; leaving it marks the section as needing a refresh.
     */
    public final void setUnsaved(boolean unsaved) {
        if (this.unsaved != unsaved) {
            if (!unsaved) {
                // Leaving the unsaved state asks for a refresh; entering it does not.
                this.refreshNeeded = true;
            }
            this.unsaved = unsaved;
        }
    }

    /**
     * Tells if the section is unsaved.
     */
    public final boolean isUnsaved() {
        return unsaved;
    }

    /**
     * Gets the loaded items, or null.
     */
    public final List<FeedItem2> getItems() {
        return items2;
    }

    /**
     * Tells if this section has any sidebar content.
     */
    public final boolean hasSidebar() {
        // Only groups that have items count; each is checked for a meta of type sidebar.
        for (AdItem s : sectionMeta.items) {
            if (s.items != null && !s.items.isEmpty()) {
                for (GroupMeta m : s.metas) {
                    if (m.type.equals("sidebar")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Gets the sidebar groups.
     */
    public final List<AdItem> getTocSidebars() {
        return sectionMeta.items;
    }

    /**
     * Finds the next or previous item of the given type, or of any type when it is null,
     * optionally wrapping around the ends.
     */
    public final FeedItem2 getAdjacentItem(FeedItem2 mRootItem, String type, boolean forward, boolean rolling) {
        FeedItem2 itm = null;
        boolean found = false;
        if ((mRootItem != null) && (this.items2 != null)) {
            int xh;
            for (xh = 0; xh < this.items2.size(); ++xh) {
                if (items2.get(xh).id.equals(mRootItem.id)) {
                    break;
                }
            }
            // The loop above leaves xh equal to the list size when no item matches, so this check
            // always passes; the walk then starts past the end and the loop below does not run,
            // giving null.
            if (xh >= 0) {
                boolean wrapped = false;
                int pos = xh;
                while ((pos >= 0) && (pos < this.items2.size()) && !found) {
                    // With rolling on, reaching the last item going forward jumps to index 0 once;
                    // the wrapped flag stops a second wrap.
                    if (!wrapped && forward && rolling && ((pos + 1) == this.items2.size())) {
                        pos = 0;
                        wrapped = true;
                    } else if (!wrapped && !forward && rolling && (pos == 0)) {
                        pos = this.items2.size() - 1;
                        wrapped = true;
                    } else if (wrapped && pos == xh) {
                        // Back at the start; only the start item itself is left.
                        FeedItem2 start = this.items2.get(pos);
                        if ((type == null) || start.type.equals(type)) {
                            return start;
                        }
                        if ((start.adItems != null) && (start.adItems.size() > 0) && start.adItems.get(0).selector.equals(type)) {
                            return start;
                        }
                        return itm;
                    } else {
                        pos += forward ? 1 : -1;
                    }
                    // Without rolling the position runs off either end and the search ends with
                    // null.
                    if (pos >= 0 && pos < this.items2.size()) {
                        if ((type == null) || this.items2.get(pos).type.equals(type)) {
                            found = true;
                            itm = this.items2.get(pos);
                        } else if ((this.items2.get(pos).adItems != null) && (this.items2.get(pos).adItems.size() > 0) && this.items2.get(pos).adItems.get(0).selector.equals(type)) {
                            found = true;
                            itm = this.items2.get(pos);
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        return itm;
    }

    /**
     * Returns the end-of-stream flag.
     */
    public final boolean hasExtraItems() {
        return eof;
    }

    /**
     * Cached constant.
     */
    public final boolean isGoogleReader() {
        return isGoogleReader;
    }

    /**
     * Tells if this container has any items.
     */
    public final boolean hasItems() {
        return items2 != null && items2.size() > 0;
    }

    /**
     * Returns true if the section is hidden.
     */
    public final boolean isHidden() {
        return this.info.hidden;
    }

    public final void markHidden() {
        this.info.hidden = true;
    }

    /**
     * Returns the time the section was last updated.
     */
    final long getLastUpdate() {
        return info.lastUpdate;
    }

    /**
     * Sets the last update time to now.
     */
    final void touchLastUpdate() {
        info.lastUpdate = System.currentTimeMillis();
    }

    /**
     * Replaces the items; the previous ones can still be found by id.
     */
    public final void setItems(List<FeedItem2> list) {
        // The old items go to the extra set before the list is replaced, so findItem can still
        // find items that were on screen.
        keepExtraItems(items2);
        // A copy-on-write list lets readers iterate while another thread replaces or removes items
        // without a concurrent modification error.
        items2 = new CopyOnWriteArrayList<FeedItem2>(list);
        computeUniformTopics();
    }

    /**
     * Adds the given items to the extra items.
     */
    final void keepExtraItems(List<FeedItem2> list) {
        // A null or empty list leaves the extra items as they were.
        if (list != null && !list.isEmpty()) {
            // A fresh set is built rather than added to in place, so a reader iterating the old
            // extra set is not disturbed.
            Set<FeedItem2> set = new HashSet<FeedItem2>();
            Set<FeedItem2> old = this.extraItems;
            if (old != null) {
                set.addAll(old);
            }
            set.addAll(list);
            this.extraItems = set;
        }
    }

    /**
     * Loads the items from the store if they are not in memory.
     */
    public final List<FeedItem2> loadItems() {
        if (items2 == null) {
            SectionStore store = getSectionStore();
            // The store is expected to fill items2; the loop below relies on it being non-null
            // afterwards.
            store.loadSection(this);
            for (FeedItem2 i : items2) {
                // Sidebar items rebuild the sidebar groups in the meta data, which are not kept in
                // the items themselves.
                if (i.type.equals("sidebar")) {
                    processSidebarItem(i);
                }
            }
        }

        return items2;
    }

    /**
     * Marks the TOC as fetched.
     */
    final void markTocFetched() {
        tocFetched = true;
    }

    /**
     * Drops the loaded items when few observers remain, saving pending changes first.
     */
    public final void unloadItems() {
        // Replaced items are dropped on every call, even when the current items are kept.
        extraItems = null;
        // Sections whose TOC was fetched and cover stories sections never drop their items.
        if (!tocFetched && !this.info.sectionId.endsWith("/coverstories")) {
            // An observer threshold that depends on persistence state: a section with a database
            // id keeps its items while it has 2 or more observers when unsaved and 3 or more
            // otherwise; a section without an id keeps them while it has any observer.
            final int minCount = hasDatabaseId() ? unsaved ? 2 : 3 : 1;
            if (items2 != null && observerCount() < minCount) {
                // Pending changes are written before the items are dropped, since saving reads the
                // loaded state.
                saveIfNeeded();
                items2 = null;
                // End of stream is cleared with the items so a reload starts paging from the
                // beginning.
                eof = false;
            }
        }
    }

    /**
     * Gets a single item.
     */
    public final FeedItem2 findItem(String id) {
        loadItems();
        FeedItem2 item = null;
        for (FeedItem2 i : items2) {
            item = findItemInTree(i, id);
            if (item != null) {
                break;
            }
        }
        if (item == null && extraItems != null) {
            for (FeedItem2 i : extraItems) {
                item = findItemInTree(i, id);
                if (item != null) {
                    break;
                }
            }
        }

        return item;
    }

    /**
     * Matches the item itself, then its root item, then the root's top parent, and only then its
     * direct children; deeper descendants are not searched.
     */
    private static FeedItem2 findItemInTree(FeedItem2 parent, String id) {
        FeedItem2 item = parent;
        if (item.id == null || !item.id.equals(id)) {
            if (item.getRootItem().id != null && item.getRootItem().id.equals(id)) {
                item = item.getRootItem();
            } else if (item.getRootItem().getTopParent().id != null && item.getRootItem().getTopParent().id.equals(id)) {
                item = item.getRootItem().getTopParent();
            } else {
                // Look for a child with the matching id.
                item = null;
                if (parent.children != null && !parent.children.isEmpty()) {
                    for (FeedItem2 i : parent.children) {
                        if (i.id != null && i.id.equals(id)) {
                            item = i;
                            break;
                        }
                    }
                }
            }
        }

        return item;
    }

    public final FeedItem2 getParentItemById(String id) {
        FeedItem2 item = null;
        loadItems();
        for (FeedItem2 i : items2) {
            if (i.children != null && !i.children.isEmpty()) {
                for (FeedItem2 kid : i.children) {
                    if (kid.id != null && kid.id.equals(id)) {
                        item = i;
                        break;
                    }
                }
                if (item != null) {
                    break;
                }
            }
        }

        return item;
    }

    /**
     * Changes admin rights of the section and reloads it.
     */
    public final void setAdmin(boolean nv) {
        // Only sections with an unread remote id have an admin mode, since getSectionId returns
        // that id in admin mode; an unchanged flag does nothing.
        if (info.unreadRemoteId == null || nv == sectionMeta.isAdmin) {
            return;
        }
        sectionMeta.isAdmin = nv;
        scheduleUpdate();
        // Clearing and refreshing follows the flag change because the section id used for fetching
        // changes with it.
        reset();
        refresh();
    }

    public final void reset() {
        if (items2 != null) {
            // The list is emptied in place rather than set to null, so loadItems does not reload
            // the old items from the store.
            items2.clear();
        }
        coverItem = null;
        sectionMeta.items = new ArrayList<AdItem>(4);
        refreshToc();
        // Saved with the TOC flag set so the cleared TOC item is written too.
        getSectionStore().saveSection(this, true);
    }

    /**
     * Returns the database id.
     */
    @Override
    public final int getAccountId() {
        return databaseId;
    }

    /**
     * Source name.
     */
    @Override
    public final String getSourceName() {
        return "sections";
    }

    /**
     * Gets the store, taken lazily from the user session.
     */
    final SectionStore getSectionStore() {
        if (serviceStore == null) {
            serviceStore = FlipboardManager.instance.getUserSession();
        }
        return serviceStore;
    }

    /**
     * Tells whether this section can be refreshed or not.
     */
    public final boolean canRefresh() {
        return !localOnly;
    }

    /**
     * Tells whether this feed has been saved or assigned a database id.
     */
    public final boolean hasDatabaseId() {
        return databaseId != 0;
    }

    /**
     * Gets the display title, the same as the title unless this is cover stories,
     * then we translate it via the resources.
     */
    public final String getDisplayTitle(Context context) {
        return isCoverStories() ? context.getString(StringIds.coverStoriesTitle) : getTitle();
    }

    /**
     * Returns true for cover stories sections; a matching section id is set to the shared constant.
     */
    public final boolean isCoverStories() {
        // Compares references first; a section id that equals the constant by value is replaced by
        // the constant itself, so later calls take the fast reference check. The assignment inside
        // the conditional always yields true once it runs.
        return (COVER_STORIES_PATH == info.sectionId || (COVER_STORIES_PATH.equals(getSectionId()) ? (info.sectionId = COVER_STORIES_PATH) == COVER_STORIES_PATH : false));
    }

    /**
     * Gets the descriptor.
     */
    public final Feed getPendingInfo() {
        return info;
    }

    /**
     * Returns true if the given sectionId or unread remote id matches this section.
     */
    public final boolean matchesId(String id) {
        return id.equals(info.sectionId) || id.equals(info.unreadRemoteId);
    }

    /**
     * Returns true if the service name matches the section id.
     */
    public final boolean isServiceMatch() {
        return info.service.equals(getSectionId());
    }

    /**
     * Tells if the section is paywalled or not.
     */
    public final boolean isPaywalled() {
        boolean paywall = info != null && info.paywall;
        // Without a paywall flag, sections with these two ids still count as paywalled.
        if (!paywall) {
            paywall = "nytimes".equals(getSectionId()) || "ft".equals(getSectionId());
        }
        return paywall;
    }

    /**
     * Returns the logo resource id for sections we know about.
     */
    public final int getLogoResId(boolean large) {
        final int resid;
        if (info != null) {
            if (info.service != null && info.service.equals("nytimes")) {
                resid = large ? DrawableIds.nytimesLogoLarge : DrawableIds.nytimesLogoSmall;
            } else if (info.service != null && info.service.equals("ft")) {
                resid = large ? DrawableIds.ftLogoLarge : DrawableIds.ftLogoSmall;
            } else {
                resid = 0;
            }
        } else {
            resid = 0;
        }
        return resid;
    }

    // Returns the end-of-stream flag.
    public final boolean isSelected() {
        return eof;
    }

    // Returns true if state changes.
    public final boolean setUpdating(boolean nv) {
        boolean ov = updating.getAndSet(nv);
        // Observers hear only real changes; getAndSet makes the check and the swap one atomic step
        // between threads.
        if (ov != nv) {
            notifyObservers(SectionUpdateType.IN_PROGRESS, nv);
            return true;
        }

        return false;
    }

    /**
     * Creates a new intent for loading this section.
     */
    public final Intent createIntent(Context context, Bundle extras) {
        // A section id naming a known service with no section for it means the user is not logged
        // in, so the login screen opens instead.
        boolean needsLogin = FlipboardManager.instance.hasService(info.sectionId) && (getSectionStore().getSectionForService(info.sectionId) == null);
        Intent intent;

        if (needsLogin) {
            intent = new Intent(context, ServiceLoginActivity.class).putExtra("service", info.sectionId);
            intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginTOC");
        } else {
            final String sourceSectionId = getSectionId();
            if (FlipboardApplication.instance.isTvMode()) {
                intent = new Intent(context, SectionTabletActivity.class);
            } else {
                intent = new Intent(context, SectionActivity.class);
            }
            // The id sent is getSectionId, which is the unread remote id in admin mode.
            intent.putExtra("sid", sourceSectionId);
            intent.putExtra("extra_intent_start_time", System.currentTimeMillis());
            if (extras != null) {
                intent.putExtra("extra_content_discovery_from_source", extras);
            }
        }

        return intent;
    }

    /**
     * Creates a new update handler for this section.
     */
    public final FeedListener createListener() {
        return new SectionUpdateHandler(this);
    }

    /**
     * Starts a forced refresh.
     */
    public final void refresh() {
        startUpdate(true, null, false, null);
    }

    /**
     * Starts an update unless feeds are frozen, the network does not allow it or the section is local only.
     */
    public final void startUpdate(boolean hard, Callback<Object> authHandler, boolean login, Bundle extra) {
        // A hard update ignores restricted connectivity; frozen feeds and local-only sections are
        // never updated.
        if (!FlipboardManager.instance.isFeedsFrozen() && (hard || !NetworkStatus.Connectivity.isRestricted()) && !localOnly) {
            FeedUpdateTask task = FlipboardManager.instance.getSelf().newUserRequest(getSectionStore(), hard, login);
            task.addSectionWithPage(this, null, extra);
            if (authHandler != null) {
                task.setAuthHandler(authHandler);
            }
            task.start();
        }
    }

    /**
     * Starts a paged update after the last loaded item.
     */
    public final void refreshAll(boolean hard) {
        startUpdateAt(hard, null, null);
    }

    /**
     * Starts a section update with a paging item.
     */
    public final void startUpdateAt(boolean hard, String after, Bundle extra) {
        if (!FlipboardManager.instance.isFeedsFrozen() && (hard || !NetworkStatus.Connectivity.isRestricted()) && !localOnly) {
            FeedUpdateTask task = FlipboardManager.instance.getSelf().newUserRequest(getSectionStore());
            if (after == null) {
                // Paging continues after the last loaded item, passing its id; with no
                // items paging starts from the start.
                after = (items2 != null && items2.size() > 0) ? items2.get(items2.size() - 1).id : null;
            }
            // The task starts only if the section was accepted for paging.
            if (task.addSectionWithPage(this, after, extra)) {
                task.start();
            }
        }
    }

    /**
     * Picks a new TOC item.
     */
    public final void refreshToc() {
        refreshToc(null);
    }

    /**
     * Picks the first suitable item as TOC item; when the items are not loaded this happens in the background.
     */
    public final void refreshToc(Runnable successor) {
        if (items2 != null) {
            for (FeedItem2 i : items2) {
                // Groups are skipped; their children are taken only through setSelectedItem.
                if (i.type.equals("group")) {
                    continue;
                }
                // The item id is a string and databaseId is an int, so equals boxes the int and
                // this never matches; the loop is never left here.
                if ((i.id != null) && i.id.equals(databaseId)) {
                    break;
                }
                if (addItemToToc(i, successor)) {
                    return;
                }
            }
            // No item fits, so a previous TOC item is cleared and observers are told there is no
            // TOC item.
            if (selectedItem != null) {
                setSelectedItem(null);
                tocChanged = true;
                if (successor != null) {
                    successor.run();
                }
                notifyObservers(SectionUpdateType.NEW_TOC_ITEM, null);
            }
        } else {
            // Items are not in memory; loading happens off the calling thread and the successor
            // runs there.
            FlipboardManager.instance.executeBackground(new SectionRunnable(this, successor));
        }
    }

    /**
     * Uses the item as TOC item if it fits; returns true if it does.
     */
    final boolean addItemToToc(FeedItem2 item, Runnable successor) {
        // Rejects hidden items, unread-only sticky Google Reader items when only unread ones are
        // shown, items without a type, cover and sidebar items, and items without an id or with
        // neither source nor image url. isItemRemoved runs before the null check, so a null item
        // reaches it first.
        if ((isItemRemoved(item) || (isGoogleReader && Googlereader.show_only_unread && item.isUnreadOnly && item.isSticky && info.unreadRemoteId != null)) || (item == null || item.type == null) || (item.type.equals("sectionCover") || item.type.equals("sidebar")) || (item.id == null || (item.getSourceUrl() == null && item.getImageUrl() == null))) {
            return false;
        }
        FeedItem2 ss = selectedItem;
        setSelectedItem(item);
        // Observers are notified and the change marked only when the TOC item actually changes id;
        // picking the same item again returns true silently.
        if ((ss == null) || !ss.id.equals(item.id)) {
            // The successor runs before observers are notified, so it sees the new TOC item first.
            if (successor != null) {
                successor.run();
            }

            notifyObservers(SectionUpdateType.NEW_TOC_ITEM, selectedItem);
            tocChanged = true;
        }

        return true;
    }

    /**
     * Compares the sections by ids.
     */
    public final boolean isSameSection(Section otherSection) {
        return TextUtil.equalsNullSafe(info.sectionId, otherSection.info.sectionId);
    }

    /**
     * Tells if the item is blocked, or is an image without text outside tablet mode.
     */
    public final boolean isItemRemoved(FeedItem2 item) {
        boolean blocked = getSectionStore().isItemBlocked(item, String.valueOf(getSectionId()));
        if (!blocked && !FlipboardApplication.instance.isTvMode()) {
            if ((item.type != null) && item.type.equals("image") && (item.getText() == null)) {
                blocked = true;
            }
        }

        return blocked;
    }

    /**
     * Assigns the TOC changed flag.
     */
    public final void setTocChanged(boolean changed) {
        this.tocChanged = changed;
    }

    /**
     * Tells if there are changes to save.
     */
    public final boolean hasPendingChanges() {
        return tocChanged || sectionMeta.dirty;
    }

    /**
     * If we have some pending changes we feed this into database.
     */
    public final void saveIfNeeded() {
        // Only the meta dirty flag is cleared here; tocChanged stays set until cleared through
        // setTocChanged.
        if (tocChanged || sectionMeta.dirty) {
            // The second argument tells the store whether the TOC item must be written too.
            getSectionStore().saveSection(this, tocChanged);
            sectionMeta.dirty = false;
        }
    }

    /**
     * Finds the cover item and whether all items share one topic.
     */
    final void computeUniformTopics() {
        FeedItem2 candidate = null;
        hasUniformTopics = true;
        if (items2 != null && items2.size() > 0) {
            String topic = null;
            for (FeedItem2 i : items2) {
                // The first cover item in list order becomes the cover item; a later cover item is
                // ignored.
                if (i.type.equals("sectionCover") && candidate == null) {
                    candidate = i;
                }
                FeedItem2 root = i.getRootItem();
                if (topic == null) {
                    topic = root.topicKey;
                } else {
                    // Topics are uniform only if every root item has the first item's topic; a
                    // null topic after a non-null one counts as different. If the first items have
                    // null topics, the comparison starts from the first non-null one.
                    if (root.topicKey == null || !topic.equals(root.topicKey)) {
                        hasUniformTopics = false;
                        // Stopping here also stops the cover search, so a cover item after the
                        // first topic change is not found.
                        break;
                    }
                }

            }
            // With no cover item in the list the previous cover item is kept.
            if (candidate != null) {
                coverItem = candidate;
            }
        }
    }

    /**
     * Tells if all items share one topic; loads the items first.
     */
    public final boolean hasUniformTopicsFlag() {
        loadItems();
        return hasUniformTopics;
    }

    /**
     * Marks the meta data dirty and schedules a save.
     */
    public final void scheduleUpdate() {
        // The flag is set before scheduling so the scheduled save sees the change.
        this.sectionMeta.dirty = true;
        // The debouncer is made once and reused, so repeated changes lead to one delayed save.
        if (updateTask == null) {
            updateTask = new SectionTask(this);
        }
        updateTask.schedule();
    }

    /**
     * Gets a short string representation suitable for debugging messages.
     */
    @Override
    public final String toString() {
        return StringUtil.format("Section[id=%d, pos=%d: service=%s, sectionId=%s, remoteId=%s, unreadRemoteId=%s, title=%s, "
                + "nitems=%d, meta=%s, observers=%s, size=%s]", databaseId, position, info.service, getSectionId(), info.sectionId,
                info.unreadRemoteId, getTitle(), items2 != null ? items2.size() : 0, sectionMeta,
                observerCount(), TextUtil.formatFileSize(estimateSize()));
    }

    /**
     * Dumps out a lot of debugging information about this instance.
     */
    public final String describe() {
        return StringUtil.format("Section Id = %s\n\n" + " pos = %d: service = %s\n\n" + " getSection() = %s\n\n"
                + " remoteId = %s\n\n" + " unreadRemoteId = %s\n\n" + " title = %s\n\n" + " nitems = %d\n\n" + " meta = %s\n\n"
                + " observers = %s\n\n" + " size = %s\n\n" + " islocal = %s\n\n" + " isChanged = %s\n\n"
                + " User = %s\n\n" + " isGoogleFeed = %s\n\n" + " needsUpdating = %s\n\n"
                + " isOverflowSection = %s\n\n" + " isSinleSource = %s\n\n" + " strategy = %s\n\n",

                info.sectionId, position, info.service, getSectionId(), info.sectionId, info.unreadRemoteId, getTitle(),
                items2 != null ? items2.size() : 0, sectionMeta, observerCount(), TextUtil.formatFileSize(estimateSize()),
                localOnly ? "True" : "False", tocChanged ? "True" : "False", String.valueOf(serviceStore),
                isGoogleReader ? "True" : "False", refreshNeeded ? "True" : "False", unsaved ? "True" : "False",
                hasUniformTopics ? "True" : "False", strategy

        );
    }

    public final boolean isNytimes() {
        return "nytimes".equals(info.service);
    }

    public static Section fromFeedItem(FeedItem ai) {
        Section section = null;

        // Kinds 4, 8 with feed type and 7 map to sections; any other kind gives null.
        if (ai == null) {
            section = null;
        } else if (ai.getItemType() == 4) {
            ItemWithId u = (ItemWithId) ai;
            section = new Section(u);
        } else if (ai.getItemType() == 8 && ((FolderItem) ai).type.equals("feed")) {
            FolderItem fi = (FolderItem) ai;
            section = new Section(fi);
        } else if (ai.getItemType() == 7) {
            SearchItem si = (SearchItem) ai;
            section = new Section(si);
        }

        return section;
    }

    public static String idOf(FeedItem ai) {
        String id = null;
        if (ai != null) {
            if (ai.getItemType() == 4) {
                id = String.valueOf(((ItemWithId) ai).id);
            } else if (ai.getItemType() == 8) {
                // Folder items give an id only when their type is feed, the same rule fromFeedItem
                // uses.
                if (((FolderItem) ai).type != null && ((FolderItem) ai).type.equals("feed")) {
                    id = ((FolderItem) ai).id.toString();
                }
            } else if (ai.getItemType() == 7) {
                id = ((SearchItem) ai).id.toString();
            }
        }

        return id;
    }

    /**
     * Roughly estimates the memory used by the items.
     */
    private long estimateSize() {
        long size = 0;
        if (items2 != null) {
            Set<Object> counted = new HashSet<Object>();
            for (FeedItem2 i : items2) {
                size += sizeOf(i, counted);
            }
        }
        return size;
    }

    /**
     * Estimates the size of an object, counting each object once.
     */
    private long sizeOf(Object obj, Set counted) {
        long size = 0;
        // Objects already counted are skipped, so shared objects count once and cycles do not loop
        // forever.
        if ((obj != null) && !counted.contains(obj)) {
            counted.add(obj);
            if (obj instanceof String) {
                // A rough 16 bytes of overhead plus 2 bytes per char; a 10-char string counts as
                // 36.
                size = 16 + ((String) obj).length() * 2;
            } else {
                // Lists add a fixed 128 bytes plus their elements; other object types count
                // nothing.
                if (obj instanceof List) {
                    size = 128;
                    for (Object i : (List) obj) {
                        size += sizeOf(i, counted);
                    }
                }
                if (obj instanceof FeedObject) {
                    // getFields returns only public fields, including inherited ones, so the
                    // PUBLIC check below always holds.
                    Field[] fields = obj.getClass().getFields();
                    int nf = fields.length;
                    size += 32;
                    for (int j = 0; j < nf; ++j) {
                        Field field = fields[j];
                        // Each instance field adds 8 bytes for its slot plus the size of its
                        // value.
                        if ((field.getModifiers() & Modifier.STATIC) == 0) {
                            size += 8;
                            if ((field.getModifiers() & Modifier.PUBLIC) != 0) {
                                try {
                                    size += sizeOf(field.get(obj), counted);
                                } catch (IllegalAccessException ae) {
                                    // Ignore.
                                }
                            }
                        }
                    }
                }
            }
        }
        return size;
    }

    public final boolean isMagazine() {
        return sectionMeta.icon != null && sectionMeta.icon.equals("magazine");
    }

    public final String getAuthorDisplayName() {
        return info.authorDisplayName;
    }

    public final String getMagazineVisibility() {
        return info.magazineVisibility;
    }

    public final boolean isCurrentUserProfile() {
        final boolean ok = (sectionMeta.icon != null && sectionMeta.icon.equals("profile"));
        if (ok) {
            String ll = FlipboardManager.instance.getUserSession().uid;
            // A user id of "0" counts as not logged in, so it never matches a profile.
            return ll != null && !ll.equals("0") && ll.equals(this.info.userId);
        }

        return false;
    }

    /**
     * Returns true for a service section whose service is logged in.
     */
    public final boolean isOwnedByUser() {
        return info != null && info.service != null && info.service.equals(info.sectionId) && getSectionStore().isServiceLoggedIn(info.service);
    }

    public final boolean hasCoverItem() {
        return coverItem != null;
    }

    public final FeedItem2 getCoverItem() {
        return coverItem;
    }

    public final boolean isOwnedBy(SectionStore store) {
        String uid = store.uid;
        // A missing or "0" user id owns no section.
        return uid != null && !uid.equals("0") ? uid.equals(info.userId) : false;
    }

    public final void removeItem(FeedItem2 item) {
        final FeedItem2 realItem = findItem(item.id);
        final List<FeedItem2> itemList = items2;
        // The item is looked up by id so the instance held in the list is removed; items found
        // only among the extra items are not in this list, and a missing one removes nothing.
        itemList.remove(realItem);
    }

    public final void replaceCoverItem(FeedItem2 article) {
        // Requires a cover item; the old cover keeps a link to its successor and takes its image.
        FeedItem2 coverItem = this.coverItem;
        coverItem.coverSuccessor = article;
        coverItem.coverImage = article.coverImage;
        setCoverItem(coverItem);
        tocChanged = true;
        saveIfNeeded();
        refreshToc(null);
        notifyObservers(SectionUpdateType.NEW_TOC_ITEM, null);

        JsonMap json = new JsonMap();
        json.put("changes", true);
        json.put("refresh", true);
        json.put("EOF", eof);
        json.putString("strategy", strategy);
        notifyObservers(SectionUpdateType.END_UPDATE, json);
    }

    public final void swapCoverItem(FeedItem2 article) {
        FeedItem2 coverItem = this.coverItem;
        // The image is cleared before copying so setCoverItem takes the copy's image from
        // getImage.
        article.coverImage = null;
        setCoverItem(article.copy());
        for (int jj = 0; jj < items2.size(); ++jj) {
            // The old cover is replaced at the same index, keeping order; if it is not in the list
            // only the cover field changes.
            if (items2.get(jj).equals(coverItem)) {
                items2.remove(jj);
                items2.add(jj, this.coverItem);
                break;
            }
        }
        tocChanged = true;
        saveIfNeeded();
        notifyObservers(SectionUpdateType.NEW_COVER_ITEM, this.coverItem);
    }

    public final void updateFromMagazine(Magazine magazine) {
        this.info.title = magazine.title;
        this.info.name = magazine.title;
        this.info.magazineVisibility = magazine.visibility;
        // Requires a cover item; the list entry equal to it gets the same title and meta.
        FeedItem2 coverItem = this.coverItem;
        coverItem.title = magazine.title;
        coverItem.magazineMeta = magazine.meta;
        setCoverItem(coverItem);
        for (int jj = 0; jj < items2.size(); ++jj) {
            FeedItem2 item = items2.get(jj);
            if (item.equals(coverItem)) {
                item.title = magazine.title;
                item.magazineMeta = magazine.meta;
                break;
            }
        }
        tocChanged = true;
        saveIfNeeded();
        refreshToc(null);
        notifyObservers(SectionUpdateType.NEW_TOC_ITEM, null);

        JsonMap json = new JsonMap();
        json.put("changes", true);
        json.put("refresh", true);
        json.put("EOF", eof);
        json.putString("strategy", strategy);
        notifyObservers(SectionUpdateType.END_UPDATE, json);
    }

    /**
     * Processes a sidebar skeleton, a sidebar group or the end of the sidebar.
     */
    final void processSidebarItem(FeedItem2 item) {
        // Assumes a skeleton type is set. A sidebar skeleton replaces all sidebar groups; group
        // items then fill the group with the same key.
        if (item.skeletonType.equals("sidebar")) {
            ArrayList<AdItem> items = new ArrayList<AdItem>(item.sidebarGroups);
            this.sectionMeta.items = items;
        } else if (item.skeletonType.equals("group")) {
            AdItem sidebar = null;
            List<AdItem> sidebars = this.sectionMeta.items;
            for (int pos = 0; pos < sidebars.size() && sidebar == null; ++pos) {
                AdItem gr = sidebars.get(pos);
                if (item.groupKey.equals(gr.key)) {
                    sidebar = gr;
                }
            }

            if (sidebar != null) {
                // The group's items are replaced, not added to, so a resent group does not repeat
                // items.
                sidebar.items.clear();
                List<FeedItem2> items = item.children;
                sidebar.items.addAll(items);
            } else {
                AppLog.MAIN.warn("Got for group %s, but no group in that skeleton. Number of groups in skeleton: %d", item.groupKey, sidebars.size());
            }
        } else if (item.skeletonType.equals("EOS")) {
            // End of sidebar data: the sidebar is saved and observers are told once the whole
            // sidebar has arrived.
            sectionMeta.dirty = true;
            scheduleUpdate();
            notifyObservers(SectionUpdateType.NEW_SIDEBAR_DATA, null);
        }
    }

    // ---- state asked for by the screens ----

    /**
     * The id the server knows the section under: a magazine's remote id, else the section id.
     */
    public final String getRemoteId() {
        return info.remoteId != null ? info.remoteId : getSectionId();
    }

    /**
     * Takes the id the server now knows the section under, and stores it.
     */
    public final void updateRemoteId(String remoteId) {
        info.remoteId = remoteId;
        scheduleUpdate();
    }

    public final String getPartnerId() {
        return info.partnerId;
    }

    public final String getFeedType() {
        return info.feedType;
    }

    /**
     * The id of the unread-only feed of the section, if the service has one.
     */
    public final String getUnreadFilter() {
        return info.unreadRemoteId;
    }

    /**
     * The meta data the server sent for the section.
     */
    public final SectionInfo getMeta() {
        return sectionMeta;
    }

    /**
     * The state of the section's paging, kept in its meta data.
     */
    public final SectionInfo getFeedState() {
        return sectionMeta;
    }

    /**
     * The text shown when the section has no items, as the server sent it.
     */
    public final String getEmptyMessage() {
        return sectionMeta.emptyMessage;
    }

    /**
     * The section as an item, for sharing it: its cover item, or an item built from its
     * descriptor.
     */
    public final FeedItem2 getSectionItem() {
        if (coverItem != null) {
            return coverItem;
        }
        FeedItem2 item = new FeedItem2();
        item.type = "section";
        item.id = getSectionId();
        item.title = getTitle();
        item.authorDisplayName = sectionMeta.author;
        item.service = info.service;
        item.sourceLink = info.shareUrl != null ? info.shareUrl : info.sourceUrl;
        return item;
    }

    public final boolean isLoaded() {
        return loaded || (items2 != null && !items2.isEmpty());
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Local sections are never fetched, e.g. the section of a service the user has yet to sign in
     * to.
     */
    public final void setLocal(boolean local) {
        this.localOnly = local;
    }

    public final boolean isUpdateDisabled() {
        return localOnly;
    }

    /**
     * Sections that are not fetched, or not shown, are left out of offline syncs.
     */
    public final boolean isExcludedFromSync() {
        return localOnly || isHidden();
    }

    /**
     * The section was updated in the last ten minutes.
     */
    public final boolean isUpToDate() {
        return System.currentTimeMillis() - info.lastUpdate < 10 * 60 * 1000L;
    }

    /**
     * Items that were last updated more than a day ago are dropped rather than shown.
     */
    public final boolean needsReset() {
        return items2 != null && !items2.isEmpty() && System.currentTimeMillis() - info.lastUpdate > 24 * 60 * 60 * 1000L;
    }

    /**
     * Sets whether the end of the feed was reached.
     */
    public final void setExtraItems(boolean eof) {
        this.eof = eof;
    }

    /**
     * The "load more" row came into view: the next page is fetched.
     */
    public final void setLoadMoreShown(boolean shown) {
        if (shown && !eof && !isUpdating()) {
            refreshAll(false);
        }
    }

    /**
     * True for the section of a service, whose folders hold more sections.
     */
    public final boolean hasSubsections() {
        return isServiceMatch() && FlipboardManager.instance.hasService(info.service);
    }

    public final boolean containsSection(String sectionId) {
        return matchesId(sectionId);
    }

    /**
     * True for a section the user keeps in the table of contents.
     */
    public final boolean isFollowing() {
        return isSubscribedIn(getSectionStore());
    }

    public final boolean isSubscribedIn(SectionStore store) {
        return store != null && store.getSectionById(getRawSectionId()) != null;
    }

    /**
     * A section that was opened without being kept: it is neither in the table of contents nor
     * stored.
     */
    public final boolean isTransient() {
        return !isFollowing() && !hasDatabaseId();
    }

    /**
     * A magazine the user owns or contributes to.
     */
    public final boolean canEdit(SectionStore store) {
        return isOwnedBy(store) || (isMagazine() && store.getMagazine(getRemoteId()) != null);
    }

    public final boolean isEditable() {
        return canEdit(getSectionStore());
    }

    /**
     * Ads are shown in public sections that are fetched from the server.
     */
    public final boolean showsAds() {
        return !localOnly && !isPrivate();
    }

    public final boolean showsServiceLogo() {
        return getLogoResId(false) != 0;
    }

    /**
     * Unread items are marked in Google Reader sections.
     */
    public final boolean isUnreadTrackingEnabled() {
        return isGoogleReader;
    }

    /**
     * The server marks items read for the services that keep a read state.
     */
    public final boolean supportsMarkRead() {
        return isGoogleReader || info.unreadRemoteId != null;
    }

    /**
     * Photo credits are shown, except on the user's own profile.
     */
    public final boolean showsPhotoCredits() {
        return !isCurrentUserProfile();
    }

    /**
     * Loads the items stored for the section, then picks its TOC item; runs off the main thread.
     */
    final void runTask(Runnable successor) {
        loadItems();
        refreshToc(successor);
    }

    /**
     * Takes the meta data the server sent with the section, e.g. its cart address or an empty
     * message.
     */
    static void applyMetadata(Section section, JsonMap payload) {
        JsonParser.fill(section.sectionMeta, payload);
        section.scheduleUpdate();
    }

    /**
     * The section for a search result, or null if the result is not a section.
     */
    public static Section forItem(SearchItem item) {
        return new Section(item);
    }

    public final void loadContributors(ResultCallback callback) {
        FlipboardManager.instance.fetchUrlInfo(getSectionId(), new ContributorsCallback(this, callback));
    }
}
