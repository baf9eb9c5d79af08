package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonMap;
import flipboard.json.JsonParser;
import flipboard.model.AccountData;
import flipboard.model.AuthorInfo;
import flipboard.model.Feed;
import flipboard.model.FeedItem2;
import flipboard.model.Magazine;
import flipboard.model.State;
import flipboard.model.StateResponse;
import flipboard.util.AppLog;
import flipboard.util.Observable;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user's store: the user id, the accounts, the sections of the table of contents and
 * the magazines, kept in the users database (tables "sections", "accounts" and "userstate", each
 * row tagged with the user id) and in step with the user state on the server. Observers hear the
 * SyncStatus of the server sync. The guest user has the id "0".
 */
public final class SectionStore extends Observable<SectionStore, SyncStatus, Object> {
    static final AppLog LOG = AppLog.getLogger("usersession");
    static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * The id of the guest user, who has no account on the server.
     */
    static final String GUEST_UID = "0";
    public static final String NOTIFICATIONS_ID = "auth/flipboard/notifications";
    /**
     * Sections older than this are refreshed when the table of contents comes up.
     */
    static final long UPDATE_INTERVAL = 10 * 60 * 1000L;

    final FlipboardManager manager = FlipboardManager.instance;
    /**
     * Volatile, because setUid and initGuest change it while other threads read it. A null uid
     * counts as neither guest nor logged in.
     */
    public volatile String uid;
    /**
     * The sections of the table of contents, in their order.
     */
    public final List<Section> sections = new CopyOnWriteArrayList<Section>();
    /**
     * The logged-in accounts by service id.
     */
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    /**
     * Accounts of the login answer that are not logged in on this device.
     */
    List<AccountData> otherAccounts = Collections.emptyList();
    /**
     * The user's own magazines, in the order moveFolder keeps. They are stored as one JSON column
     * of the userstate row.
     */
    final List<Magazine> magazines = new CopyOnWriteArrayList<Magazine>();
    /**
     * The magazines of other users that this user follows.
     */
    public final List<Magazine> favorites = new CopyOnWriteArrayList<Magazine>();
    /**
     * Sections taking part in a running feed update.
     */
    private final Set<Section> updatingSections = Collections.newSetFromMap(new ConcurrentHashMap<Section, Boolean>());
    /**
     * Callbacks waiting for the load. onReady adds to this list only under its lock and only while
     * ready is false.
     */
    final List<Runnable> readyCallbacks = new ArrayList<Runnable>();
    /**
     * The server-kept settings. pushState sends them under "settings", and applyUserState takes
     * them from there.
     */
    JsonMap state;
    /**
     * Null until loaded or synced. getUserState creates it on first use and keeps what it makes.
     */
    StateResponse userState;
    private AccountListener accountListener;
    /**
     * onReady reads this under the readyCallbacks lock. Setting it and draining the queue under
     * that same lock keeps a callback from being queued after the drain.
     */
    volatile boolean ready;
    /**
     * Once set, saveSection, saveAccount, saveUserState and pushState write nothing.
     */
    private volatile boolean closed;
    /**
     * While false, needsSync is true for a logged-in user. load sets it when a stored user state
     * exists, and applyUserState sets it on any answer.
     */
    private volatile boolean synced;
    private volatile boolean updating;
    /**
     * The start of the latest refresh(); isStale compares against it.
     */
    private long updateStartTime;
    private boolean newUser;
    /**
     * The only notice kept; getPendingNotifications returns at most this one.
     */
    private String noticeCount;
    private int unreadCount;
    private String sessionKey;
    private String metadataUserId;
    private String metadataUserName;

    public SectionStore(String uid) {
        this.uid = uid;
    }

    // ---- the user ----

    public final boolean isGuest() {
        // The constant comes first, so a null uid is simply not the guest and nothing throws.
        return GUEST_UID.equals(uid);
    }

    /**
     * True once the store has loaded from the database.
     */
    public final boolean isReady() {
        return ready;
    }

    public final boolean isLoggedIn() {
        return uid != null && !isGuest();
    }

    /**
     * True while the user has no account of his own, which a guest never has.
     */
    public final boolean isAnonymous() {
        // A guest counts as anonymous even if a "flipboard" account were stored.
        return isGuest() || getAccount("flipboard") == null;
    }

    public final boolean hasNoAccount() {
        return getAccount("flipboard") == null;
    }

    /**
     * Accepting an invite needs an account of one's own.
     */
    public final boolean needsAccount() {
        return isAnonymous();
    }

    /**
     * True once the first run has built a table of contents.
     */
    public final boolean isInitialized() {
        // Any section counts, including the cover section that getCoverSection adds on its own.
        return !sections.isEmpty();
    }

    /**
     * True for a store that was made for a user who logged in for the first time on this device,
     * until its first sync.
     */
    public final boolean isNewUser() {
        return newUser;
    }

    /**
     * The guest store starts out empty and needs no sync.
     */
    public final void initGuest() {
        uid = GUEST_UID;
        synced = true;
    }

    /**
     * Turns this store into the given user's, as a device hand-off does. The rows stored for the
     * old id are moved to the new one.
     */
    public final void setUid(final String newUid) {
        final String oldUid = uid;
        // A null id or the current id does nothing, so rows are never moved onto the same id.
        if (newUid == null || newUid.equals(oldUid)) {
            return;
        }
        // The uid changes before the moves and the sync, so startSync works for the new user.
        // Clearing synced keeps needsSync true until the server answers.
        uid = newUid;
        synced = false;
        newUser = true;
        // Each table moves its rows in its own transaction. The three moves are separate steps,
        // not one unit.
        for (final String table : new String[]{"sections", "accounts", "userstate"}) {
            manager.runInTransaction(table, new UidMoveTask(oldUid, newUid));
        }
        // If the new id is the guest's "0", startSync returns without fetching.
        startSync();
    }

    /**
     * Items can be shared to services; demo builds turn it off.
     */
    public static boolean isEnabled() {
        return !FlipboardManager.sharingDisabled;
    }

    /**
     * Likes, comments and the other social actions; demo builds turn them off.
     */
    public static boolean isSocialEnabled() {
        return !FlipboardManager.sharingDisabled;
    }

    /**
     * The section menu is shown; demo builds have none.
     */
    public static boolean isMenuEnabled() {
        return !FlipboardManager.isDemoBuild;
    }

    /**
     * The section scrubber names the pages it passes; demo builds keep it plain.
     */
    public static boolean showScrubberLabels() {
        return !FlipboardManager.isDemoBuild;
    }

    public final boolean isSelf(String service, String serviceUserId) {
        Account account = getAccount(service);
        // Both the account and the id must exist and be equal; a null serviceUserId never matches.
        return account != null && serviceUserId != null && serviceUserId.equals(account.getInfo().uid);
    }

    public final String getSessionKey() {
        return sessionKey;
    }

    public final void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    // ---- loading and saving ----

    /**
     * Loads the user's accounts, sections and state from the database on the manager's background
     * thread, then runs the callback there. Callbacks given to onReady run after it.
     */
    public final void loadState(final Runnable callback) {
        // Posted rather than run here, so the database reads stay off the caller's thread.
        manager.handler.post(new StoreLoadRunnable(this, callback));
    }

    /**
     * Runs the callback once the store has loaded; at once when it already has.
     */
    public final void onReady(Runnable callback) {
        synchronized (readyCallbacks) {
            // The check and the add share the lock, so a callback is either queued before the
            // store becomes ready or run directly.
            if (!ready) {
                readyCallbacks.add(callback);
                return;
            }
        }
        // This runs outside the lock, on the caller's thread, when the store is already ready.
        callback.run();
    }

    final void load() {
        final List<Account> loadedAccounts = new ArrayList<Account>();
        // The query fills a local list, and the map is only filled afterwards from that list.
        manager.runInTransaction("accounts", new AccountsQueryTask(this, loadedAccounts));
        for (Account account : loadedAccounts) {
            // The map is keyed by service name, so rows without one are skipped.
            if (account.getServiceName() != null) {
                accounts.put(account.getServiceName(), account);
            }
        }
        final List<Section> loadedSections = new ArrayList<Section>();
        manager.runInTransaction("sections", new SectionsQueryTask(this, loadedSections));
        for (Section s : loadedSections) {
            // A stored section whose id matches one already present is dropped, so duplicate rows
            // load only once.
            if (getSectionById(s.getRawSectionId()) == null) {
                sections.add(s);
            }
        }
        manager.runInTransaction("userstate", new UserStateQueryTask(this));
        // A stored user state counts as synced, so needsSync stays false after a load that found
        // one.
        if (userState != null) {
            synced = true;
        }
    }

    /**
     * Writes the section row: the descriptor, the meta data and the position, the items when they
     * are loaded and the TOC item when saveToc is set. A section without a database id gets one.
     */
    public final void saveSection(final Section section, final boolean saveToc) {
        if (closed) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("descriptor", toJsonBytes(section.getInfo()));
        values.put("metaData", toJsonBytes(section.getSectionMeta()));
        values.put("sectionId", section.getRawSectionId());
        values.put("title", section.getTitle());
        values.put("image", section.getImageUrl());
        values.put("private", section.isPrivate() ? 1 : 0);
        values.put("unreadRemoteId", section.getUnreadRemoteId());
        values.put("magazineVisibility", section.getMagazineVisibility());
        values.put("authorDisplayName", section.getAuthorDisplayName());
        values.put("service", section.getServiceName());
        values.put("pos", section.getPosition());
        List<FeedItem2> items = section.getItems();
        // A snapshot of the items is encoded. With no items loaded the column is left out, so an
        // update keeps the items already stored.
        if (items != null) {
            values.put("items", toJsonBytes(new ArrayList<FeedItem2>(items)));
        }
        // Without saveToc the tocItem column is left out and the TOC-changed flag stays set. With
        // it, a missing item writes NULL over the stored one.
        if (saveToc) {
            FeedItem2 tocItem = section.getSelectedItem();
            if (tocItem != null) {
                values.put("tocItem", toJsonBytes(tocItem));
            } else {
                values.putNull("tocItem");
            }
            section.setTocChanged(false);
        }
        manager.runInTransaction("sections", new SectionSaveTask(section, values));
    }

    /**
     * Reads the stored items of the section; a section without stored items gets an empty list.
     */
    public final void loadSection(final Section section) {
        final List<FeedItem2> items = new ArrayList<FeedItem2>();
        // A section never stored gets an empty list rather than keeping the items it had.
        if (section.hasDatabaseId()) {
            manager.runInTransaction("sections", new SectionItemsQueryTask(section, items));
        }
        section.setItems(items);
    }

    final void deleteSectionRow(final Section section) {
        if (section.hasDatabaseId()) {
            manager.runInTransaction("sections", new SectionDeleteTask(section));
            // The id goes back to 0, so the section no longer refers to the deleted row.
            section.setDatabaseId(0);
        }
    }

    /**
     * Saves the sections that have changes.
     */
    public final void flush() {
        // Only sections that report changes are written, unlike save, which writes every row.
        for (Section s : sections) {
            s.saveIfNeeded();
        }
        saveUserState();
    }

    /**
     * Saves every section with its position and TOC item.
     */
    public final void save() {
        // Positions are reset to list order before each write; three sections get pos 0, 1 and 2.
        int pos = 0;
        for (Section s : sections) {
            s.setPosition(pos++);
            saveSection(s, true);
        }
        saveUserState();
    }

    final void saveUserState() {
        if (closed) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("uid", uid);
        // A null state or userState writes NULL into its column.
        values.put("state", state != null ? toJsonBytes(state) : null);
        values.put("userState", userState != null ? toJsonBytes(userState) : null);
        values.put("magazines", toJsonBytes(new ArrayList<Magazine>(magazines)));
        manager.runInTransaction("userstate", new UserStateSaveTask(values));
    }

    /**
     * Writes what is pending; the store is not used after this.
     */
    public final void close() {
        // flush runs first, because once closed is set every save is skipped.
        flush();
        closed = true;
    }

    /**
     * JSON is stored as UTF-8 bytes, not as text.
     */
    static byte[] toJsonBytes(Object value) {
        return JsonParser.toJson(value).getBytes(UTF8);
    }

    // ---- accounts ----

    public final Account getAccount(String service) {
        // ConcurrentHashMap rejects null keys, so a null service returns null here instead of
        // throwing.
        return service != null ? accounts.get(service) : null;
    }

    public final boolean hasAccount(String service) {
        return getAccount(service) != null;
    }

    public final Collection<Account> getAccounts() {
        // This is a live view of the map, not a copy.
        return accounts.values();
    }

    public final boolean isServiceLoggedIn(String service) {
        return hasAccount(service);
    }

    /**
     * The account that items are saved to for later reading.
     */
    public final Account getReadLaterAccount() {
        // Returns the first match in the map's iteration order. ConcurrentHashMap fixes no order,
        // so with several read-later accounts the one returned is not fixed.
        for (Account account : accounts.values()) {
            if (account.isReadLaterService()) {
                return account;
            }
        }
        return null;
    }

    /**
     * The accounts that items can be shared to.
     */
    public final List<Account> getShareTargets() {
        List<Account> targets = new ArrayList<Account>();
        for (Account account : accounts.values()) {
            // Read-only and locked accounts are left out.
            if (!account.getInfo().readOnly && !account.getInfo().locked) {
                targets.add(account);
            }
        }
        return targets;
    }

    /**
     * Status of the user's subscription at a partner service, as its account tells it.
     */
    public final String getSubscriptionStatus(String service) {
        Account account = getAccount(service);
        return account != null ? account.getStatus() : null;
    }

    /**
     * The text a partner shows at the end of its articles for this user, kept in the account's
     * extra data.
     */
    public final String getEndOfArticleHtml(String service) {
        Account account = getAccount(service);
        return account != null ? account.getInfo().extra : null;
    }

    /**
     * The profile of the user's own account.
     */
    public final String getProfile() {
        Account account = getAccount("flipboard");
        return account != null ? account.getProfile() : null;
    }

    /**
     * Replaces the accounts with those of a login answer and stores them.
     */
    public final void setAccounts(List<AccountData> accountList, List<AccountData> others) {
        // The map is cleared before it is refilled, so a reader in between sees no accounts.
        accounts.clear();
        if (accountList != null) {
            for (AccountData data : accountList) {
                if (data.service != null) {
                    // An account of a read-later service is the one items are saved to.
                    accounts.put(data.service, manager.getOrCreateService(data.service).isReadLaterService ? new Account(data, (byte) 0) : new Account(data));
                }
            }
        }
        // Never null afterwards; a null list becomes the empty one.
        otherAccounts = others != null ? others : Collections.<AccountData>emptyList();
        newUser = true;
        // Stored rows are cleared before the new accounts are written, so accounts missing from
        // the answer leave the database too.
        manager.runInTransaction("accounts", new AccountsClearTask(this));
        for (Account account : accounts.values()) {
            saveAccount(account);
        }
        notifyAccountsChanged();
    }

    /**
     * Adds the account, or stores its changed settings.
     */
    public final void addService(Account account) {
        // An account without a service name is not kept in the map, but its row is still written.
        if (account.getServiceName() != null) {
            accounts.put(account.getServiceName(), account);
        }
        saveAccount(account);
        notifyAccountsChanged();
    }

    final void saveAccount(final Account account) {
        if (closed) {
            return;
        }
        AccountData info = account.getInfo();
        final ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("descriptor", toJsonBytes(info));
        values.put("metaData", toJsonBytes(account.getMeta()));
        values.put("service", info.service);
        values.put("serviceId", info.serviceId);
        values.put("name", info.name);
        values.put("screenName", info.screenName);
        values.put("email", info.email);
        values.put("image", info.getImageUrl());
        values.put("profile", info.profile);
        manager.runInTransaction("accounts", new AccountSaveTask(account, values));
    }

    public final void removeAccounts(List<Account> list) {
        for (final Account account : list) {
            accounts.remove(account.getServiceName());
            // A delete is queued only for an account with a nonzero account id.
            if (account.getAccountId() != 0) {
                manager.runInTransaction("accounts", new AccountDeleteTask(account));
            }
        }
        notifyAccountsChanged();
    }

    /**
     * Drops the service's own section and its account.
     */
    public final void removeService(String service) {
        // The section goes first, then the account; each removal sends its own notification.
        Section section = getSectionForService(service);
        if (section != null) {
            removeSection(section);
        }
        Account account = getAccount(service);
        if (account != null) {
            removeAccounts(Collections.singletonList(account));
        }
    }

    public final void setAccountListener(AccountListener listener) {
        this.accountListener = listener;
    }

    private void notifyAccountsChanged() {
        // The listener is read once, so one cleared in between is not called through null.
        AccountListener listener = accountListener;
        if (listener != null) {
            listener.onAccountsChanged();
        }
    }

    // ---- sections ----

    public final Section getSectionById(String id) {
        if (id == null) {
            return null;
        }
        for (Section s : sections) {
            // The first section in list order whose id equals or matchesId accepts wins.
            if (id.equals(s.getSectionId()) || s.matchesId(id)) {
                return s;
            }
        }
        return null;
    }

    public final boolean hasSection(Section section) {
        return getSectionById(section.getRawSectionId()) != null;
    }

    /**
     * The section of a service account, whose id is the service id.
     */
    public final Section getSectionForService(String service) {
        for (Section s : sections) {
            if (service != null && service.equals(s.getRawSectionId())) {
                return s;
            }
        }
        return null;
    }

    public final List<Section> getSectionsForService(String service) {
        List<Section> list = new ArrayList<Section>();
        for (Section s : sections) {
            if (service != null && service.equals(s.getServiceName())) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * The sections that items can be flipped into: the user's magazines.
     */
    public final List<Section> getSavedSections() {
        List<Section> list = new ArrayList<Section>();
        for (Magazine magazine : magazines) {
            // Each call builds new sections from the magazines. They are neither in the table of
            // contents nor stored.
            list.add(new Section(magazine.remoteId, magazine.sectionTitle, magazine.feedUrl, magazine.creator, false));
        }
        return list;
    }

    /**
     * The cover stories section, added in front of the others the first time it is asked for.
     */
    public final Section getCoverSection() {
        Section cover = getSectionById(Section.COVER_STORIES_PATH);
        if (cover == null) {
            cover = new Section(Section.COVER_STORIES_PATH, null, "flipboard", null, false);
            // Inserted at index 0, so renumber moves every other section up by one. No tocChanged
            // follows, so neither observers nor the server hear of it here.
            sections.add(0, cover);
            renumber();
            saveSection(cover, true);
        }
        return cover;
    }

    /**
     * The section of the user's notifications; it is not part of the table of contents.
     */
    public final Section getNotificationsSection() {
        if (!isLoggedIn()) {
            return null;
        }
        // A new section on every call, never added to sections. Marked hidden, so refresh and
        // pushState would skip it anyway.
        Section notifications = new Section(NOTIFICATIONS_ID, null, "flipboard", null, true);
        notifications.markHidden();
        return notifications;
    }

    /**
     * The stored section for the given one, added when it is new, or the given section when
     * addIfMissing is not set.
     */
    public final Section resolveSection(Section section, boolean addIfMissing) {
        Section known = getSectionById(section.getRawSectionId());
        if (known != null) {
            return known;
        }
        // When addIfMissing is set, addSection saves the section and notifies.
        return addIfMissing ? addSection(section) : section;
    }

    public final Section addSection(Section section) {
        return addSection(section, true);
    }

    /**
     * Adds a section at the end of the table of contents and stores it. A section with the same id
     * is not added twice: the one already there is returned. With notify set the manager's
     * observers and the server hear of the change.
     */
    public final Section addSection(Section section, boolean notify) {
        Section known = getSectionById(section.getRawSectionId());
        if (known != null) {
            return known;
        }
        // The position is the current size, so with 4 sections the new one gets 4.
        section.setPosition(sections.size());
        sections.add(section);
        saveSection(section, true);
        if (notify) {
            // tocChanged saves every section again, not just this one.
            tocChanged();
        }
        return section;
    }

    /**
     * Adds a section in front of the others, after the cover stories.
     */
    public final void insertSection(Section section) {
        if (getSectionById(section.getRawSectionId()) != null) {
            return;
        }
        // Index 1 when the first section is the cover stories, otherwise 0, which includes an
        // empty list.
        int index = !sections.isEmpty() && sections.get(0).isCoverStories() ? 1 : 0;
        sections.add(index, section);
        renumber();
        saveSection(section, true);
        tocChanged();
    }

    public final void followSection(Section section, boolean notify) {
        addSection(section, notify);
    }

    public final void removeSection(Section section) {
        Section known = getSectionById(section.getRawSectionId());
        if (known != null) {
            // The known section is removed, not the argument; the two can be different objects
            // with the same id.
            sections.remove(known);
            deleteSectionRow(known);
            renumber();
            tocChanged();
        }
    }

    public final void moveSection(int from, int to) {
        // Indices out of range, or equal ones, do nothing.
        if (from < 0 || from >= sections.size() || to < 0 || to >= sections.size() || from == to) {
            return;
        }
        // Remove, then insert at the target: [A, B, C] moving 0 to 2 gives [B, C, A].
        Section section = sections.remove(from);
        sections.add(to, section);
        renumber();
        tocChanged();
    }

    /**
     * Moves one of the user's magazines, here and on the server.
     */
    public final void moveFolder(int from, int to) {
        if (from < 0 || from >= magazines.size() || to < 0 || to >= magazines.size() || from == to) {
            return;
        }
        Magazine magazine = magazines.remove(from);
        magazines.add(to, magazine);
        // The anchor is the magazine now just before the moved one, or null at the front. Moving
        // to index 2 anchors on the one at index 1.
        String anchor = to > 0 ? magazines.get(to - 1).remoteId : null;
        manager.getSelf().moveMagazine(this, magazine.remoteId, anchor, new ServiceResultCallback("move magazine"));
        // The new order is stored at once, before the server answers.
        saveUserState();
    }

    private void renumber() {
        int pos = 0;
        for (Section s : sections) {
            // Only sections whose position changed get scheduleUpdate.
            if (s.getPosition() != pos) {
                s.setPosition(pos);
                s.scheduleUpdate();
            }
            pos++;
        }
    }

    /**
     * Stores the new order and tells the manager's observers and the server.
     */
    final void tocChanged() {
        // The order is saved before observers and the server hear of it.
        save();
        manager.notifySectionsChanged();
        pushState();
    }

    /**
     * Loads the stored section for the given id again, after the server changed it; for one of the
     * user's magazines (the id is its remote id), the user's magazines too, so a deleted one goes.
     */
    public final void refreshSection(String id) {
        Section section = getSectionById(id);
        if (section != null) {
            section.refresh();
        }
        if (getMagazine(id) != null) {
            refreshMagazines();
        }
    }

    // ---- items ----

    /**
     * Saves the item to the read-later account's service.
     */
    public final void saveItem(FeedItem2 item) {
        Account account = getReadLaterAccount();
        if (account != null) {
            manager.getSelf().sendPost(this, account.getServiceName(), null, item, new ServiceResultCallback("save item"));
        } else {
            LOG.warn("no read later account to save %s", item.id);
        }
    }

    /**
     * Flips the item into one of the user's magazines.
     */
    public final void addItem(FeedItem2 item, Section target) {
        // A magazine's remote id is used when there is one, otherwise the raw section id.
        String magazineId = target.getInfo().remoteId != null ? target.getInfo().remoteId : target.getRawSectionId();
        manager.addMagazineItem(this, magazineId, item, new ServiceResultCallback("add item"));
    }

    /**
     * Items of muted authors, and items the server marked blocked, are not shown.
     */
    public final boolean isItemBlocked(FeedItem2 item, String sectionId) {
        return isItemMuted(item, sectionId);
    }

    public final boolean isItemMuted(FeedItem2 item, String sectionId) {
        List<AuthorInfo> muted = getMutedAuthors();
        // Without a muted list, as before the first sync, nothing is muted.
        if (item == null || muted == null) {
            return false;
        }
        // An item is judged by its root item, and both the author's user id and the service must
        // match.
        FeedItem2 root = item.getRootItem();
        for (AuthorInfo author : muted) {
            if (author.userid != null && author.userid.equals(root.authorUsername) && author.service != null && author.service.equals(root.service)) {
                return true;
            }
        }
        return false;
    }

    private List<AuthorInfo> getMutedAuthors() {
        StateResponse response = userState;
        if (response == null || response.state == null || response.state.data == null) {
            return null;
        }
        return response.state.data.mutedAuthors;
    }

    /**
     * Hides the author's items from now on, here and on the user's other devices.
     */
    public final void muteAuthor(AuthorInfo author, Runnable done) {
        // getUserState makes sure the state exists, so response.state is set here.
        StateResponse response = getUserState();
        if (response.state.data == null) {
            response.state.data = new State.Data();
        }
        if (response.state.data.mutedAuthors == null) {
            response.state.data.mutedAuthors = new ArrayList<AuthorInfo>();
        }
        // Nothing checks for duplicates; muting twice lists the author twice.
        response.state.data.mutedAuthors.add(author);
        // Stored locally first, so the mute holds here whatever the push does.
        saveUserState();
        pushState();
        if (done != null) {
            done.run();
        }
    }

    // ---- magazines ----

    public final List<Magazine> getMagazines() {
        // The live list, not a copy. Changes made through it are not saved.
        return magazines;
    }

    public final List<Magazine> getFavorites() {
        return favorites;
    }

    public final Magazine getMagazine(String remoteId) {
        if (remoteId != null) {
            for (Magazine magazine : magazines) {
                if (remoteId.equals(magazine.remoteId)) {
                    return magazine;
                }
            }
        }
        return null;
    }

    public final void addMagazine(Magazine magazine) {
        // A magazine whose remote id is already listed is not added again.
        if (getMagazine(magazine.remoteId) == null) {
            magazines.add(magazine);
            saveUserState();
        }
    }

    /**
     * Takes the edited magazine in place of the stored one.
     */
    public final void updateMagazine(Magazine magazine) {
        for (int i = 0; i < magazines.size(); i++) {
            // Every entry with this remote id is replaced; a magazine not listed is not added.
            if (magazines.get(i).remoteId != null && magazines.get(i).remoteId.equals(magazine.remoteId)) {
                magazines.set(i, magazine);
            }
        }
        Section section = getSectionById(magazine.remoteId);
        // Only a section that has a cover item takes the edit.
        if (section != null && section.hasCoverItem()) {
            section.updateFromMagazine(magazine);
        }
        saveUserState();
    }

    /**
     * Sends the edited magazine to the server; the change is kept here once the server took it.
     */
    public final void updateMagazine(Magazine magazine, ResultCallback callback) {
        manager.getSelf().fetchTopicPage(this, magazine, new MagazineEditCallback(this, magazine, callback));
    }

    public final void removeMagazine(String remoteId) {
        Magazine magazine = getMagazine(remoteId);
        if (magazine != null) {
            magazines.remove(magazine);
            saveUserState();
        }
        Section section = getSectionById(remoteId);
        if (section != null) {
            removeSection(section);
        }
    }

    /**
     * Loads the user's magazines from the server.
     */
    public final void refreshMagazines() {
        // Guests and a store with no user fetch nothing.
        if (isLoggedIn()) {
            manager.getSelf().fetchServices(false, new MagazineListCallback(this));
        }
    }

    final void setMagazines(List<Magazine> list) {
        // Cleared, then refilled; a null list leaves no magazines.
        magazines.clear();
        if (list != null) {
            magazines.addAll(list);
        }
        saveUserState();
    }

    /**
     * The content guide of the drawer: the user's sections and magazines.
     */
    public final List<Object> getContentGuide() {
        List<Object> items = new ArrayList<Object>(sections);
        items.addAll(magazines);
        return items;
    }

    // ---- state ----

    /**
     * The user's settings that the server keeps (the config's user state keys).
     */
    public final JsonMap getState() {
        return state;
    }

    public final void setState(JsonMap state) {
        this.state = state;
        saveUserState();
        pushState();
    }

    /**
     * The user state as the server keeps it; an empty one before the first sync.
     */
    public final StateResponse getUserState() {
        // Never returns null. The empty objects it creates are kept, so saveUserState and
        // pushState see them too.
        if (userState == null) {
            userState = new StateResponse();
        }
        if (userState.state == null) {
            userState.state = new State();
        }
        return userState;
    }

    public final boolean isUserMetadataEnabled() {
        return isLoggedIn();
    }

    public final void setUserMetadata(String userId, String userName) {
        this.metadataUserId = userId;
        this.metadataUserName = userName;
    }

    public final void setNotice(String noticeCount) {
        this.noticeCount = noticeCount;
    }

    /**
     * Clears the notice once it has been taken.
     */
    public final void setNoticeState(NoticeState noticeState) {
        // Only a null state clears the notice; any other value leaves it as it is.
        if (noticeState == null) {
            noticeCount = null;
        }
    }

    public final void setTotalCount(int count) {
        this.unreadCount = count;
    }

    /**
     * The notices the server announced and the user has not seen.
     */
    public final List<String> getPendingNotifications() {
        List<String> list = new ArrayList<String>();
        if (noticeCount != null) {
            list.add(noticeCount);
        }
        return list;
    }

    // ---- updating ----

    /**
     * A feed update takes the section: it gets a database row so its items can be stored.
     */
    public final void registerSection(Section section) {
        updatingSections.add(section);
        // Saved without its TOC item. Only a section without a row that can refresh gets one here.
        if (!section.hasDatabaseId() && section.canRefresh()) {
            saveSection(section, false);
        }
    }

    public final void unregister(Section section) {
        updatingSections.remove(section);
    }

    /**
     * A feed update has ended: its sections are released and the changes stored.
     */
    public final void finishUpdate() {
        // The set is backed by a ConcurrentHashMap, so removing during iteration does not throw.
        // Sections still updating stay in it.
        for (Section s : updatingSections) {
            if (!s.isUpdating()) {
                updatingSections.remove(s);
            }
        }
        flush();
    }

    public final boolean isBusy() {
        return !updatingSections.isEmpty();
    }

    public final boolean isUpdatingSections() {
        // True from refreshAsync's flag or while any section is registered.
        return updating || isBusy();
    }

    public final void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * True when a refresh started at the given time was overtaken by a later one.
     */
    public final boolean isStale(long startTime) {
        // A refresh that began at 1000 is stale once another began at 1500.
        return startTime < updateStartTime;
    }

    public final boolean isUpdateDue(long now) {
        for (Section s : sections) {
            // One section ten minutes (600000 ms) or more out of date makes the whole store due.
            if (now - s.getLastUpdate() >= UPDATE_INTERVAL) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasPendingUpdates() {
        for (Section s : sections) {
            if (s.isRefreshNeeded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the sections of the table of contents in one feed update.
     */
    public final void refresh(boolean hard) {
        // Set before the task is built, so isStale sees the new start at once.
        updateStartTime = System.currentTimeMillis();
        FeedUpdateTask task = manager.getSelf().newUserRequest(this, hard);
        for (Section s : sections) {
            // Hidden sections are never refreshed here.
            if (s.canRefresh() && !s.isHidden()) {
                task.addSection(s);
            }
        }
        task.start();
    }

    /**
     * Refreshes the sections that are due, then runs the callback on the main thread.
     */
    public final void refreshAsync(Runnable done) {
        updating = true;
        long now = System.currentTimeMillis();
        FeedUpdateTask task = manager.getSelf().newUserRequest(this, false);
        for (Section s : sections) {
            // The same ten-minute test as isUpdateDue, and also limited to sections that can
            // refresh and are not hidden.
            if (s.canRefresh() && !s.isHidden() && now - s.getLastUpdate() >= UPDATE_INTERVAL) {
                task.addSection(s);
            }
        }
        task.setOnFinished(new UpdateDoneRunnable(this, done));
        task.start();
    }

    /**
     * Refreshes the table of contents if it was last updated longer ago than the given time.
     */
    public final void requestUpdate(long maxAge) {
        long now = System.currentTimeMillis();
        for (Section s : sections) {
            // One old section is enough: refresh(false) takes every refreshable section, not only
            // the old ones.
            if (now - s.getLastUpdate() >= maxAge) {
                refresh(false);
                return;
            }
        }
    }

    /**
     * The table of contents is shown: the sections that asked for a refresh get one.
     */
    public final void activate() {
        FeedUpdateTask task = null;
        for (Section s : sections) {
            if (s.isRefreshNeeded() && s.canRefresh()) {
                // The flag is cleared as the section is taken, so a second activate does not add
                // it again.
                s.setRefreshNeeded(false);
                // The task is built only when some section needs it, so nothing starts when none
                // do.
                if (task == null) {
                    task = manager.getSelf().newUserRequest(this, false);
                }
                task.addSection(s);
            }
        }
        if (task != null) {
            task.start();
        }
    }

    // ---- the sync with the server's user state ----

    public final boolean needsSync() {
        return isLoggedIn() && !synced;
    }

    /**
     * Fetches the user state from the server; the table of contents it holds replaces the local
     * one when the server's is newer. Observers hear SYNC_STARTED, then SYNC_SUCCEEDED or
     * SYNC_FAILED.
     */
    public final void startSync() {
        // Guests and a store with no user never sync.
        if (!isLoggedIn()) {
            return;
        }
        notifyObservers(SyncStatus.SYNC_STARTED, null);
        // Sends the revision held here, or 0 when there is none. With force false, applyUserState
        // keeps a local state that is at least as new.
        manager.getSelf().fetchSectionsPage(this, userState != null ? userState.getRevision() : 0, new UserStateCallback(this, false));
    }

    /**
     * Fetches the user state and takes the server's table of contents whatever its revision.
     */
    public final void syncDownUserState() {
        if (isLoggedIn()) {
            notifyObservers(SyncStatus.SYNC_STARTED, null);
            // Revision 0 with force set takes whatever the server sends.
            manager.getSelf().fetchSectionsPage(this, 0, new UserStateCallback(this, true));
        }
    }

    /**
     * Takes a user state from the server.
     */
    final void applyUserState(StateResponse response, boolean force) {
        // The store is marked synced and no longer new even when the answer holds no state, so
        // needsSync stops.
        synced = true;
        newUser = false;
        if (response == null || response.state == null) {
            notifyObservers(SyncStatus.SYNC_SUCCEEDED, null);
            return;
        }
        // The revision must be strictly greater: with 5 here and 5 from the server, the local copy
        // stays unless forced.
        boolean newer = userState == null || response.getRevision() > userState.getRevision();
        if (newer || force) {
            userState = response;
            State.UserData userData = response.state.userData;
            if (userData != null && userData.data != null) {
                List<Object> toc = (List<Object>) userData.data.getObject("sections");
                if (toc != null) {
                    applyToc(toc);
                }
                JsonMap settings = userData.data.getMap("settings");
                if (settings != null) {
                    state = settings;
                }
                List<Object> muted = (List<Object>) userData.data.getObject("mutedAuthors");
                if (muted != null) {
                    if (response.state.data == null) {
                        response.state.data = new State.Data();
                    }
                    List<AuthorInfo> authors = new ArrayList<AuthorInfo>();
                    for (Object author : muted) {
                        // Entries that are not JSON objects are skipped.
                        if (author instanceof JsonMap) {
                            authors.add(JsonParser.fill(new AuthorInfo(), (JsonMap) author));
                        }
                    }
                    // This replaces the whole muted list rather than merging into it.
                    response.state.data.mutedAuthors = authors;
                }
            }
            // Written only when the server's state was taken.
            saveUserState();
        }
        notifyObservers(SyncStatus.SYNC_SUCCEEDED, null);
    }

    /**
     * Makes the table of contents hold the sections that the server lists, in its order; sections
     * already here keep their items.
     */
    private void applyToc(List<Object> toc) {
        List<Section> newSections = new ArrayList<Section>();
        for (Object entry : toc) {
            // Entries that are not JSON objects are skipped.
            if (!(entry instanceof JsonMap)) {
                continue;
            }
            Feed feed = JsonParser.fill(new Feed(), (JsonMap) entry);
            Section known = getSectionById(feed.sectionId);
            Section section = known != null ? known : new Section(feed);
            if (known == null) {
                // Sections new to this device are flagged, so the next activate refreshes them.
                section.setRefreshNeeded(true);
            }
            newSections.add(section);
        }
        for (Section s : sections) {
            // Rows of sections the server no longer lists are deleted. Known sections are the same
            // objects, so contains finds them.
            if (!newSections.contains(s)) {
                deleteSectionRow(s);
            }
        }
        sections.clear();
        sections.addAll(newSections);
        // save renumbers from 0 and writes each row. pushState is not called, so the server's list
        // is not sent back to it.
        save();
        manager.notifySectionsChanged();
    }

    final void syncFailed(String message) {
        LOG.warn("user state sync failed: %s", message);
        notifyObservers(SyncStatus.SYNC_FAILED, message);
    }

    /**
     * Sends the table of contents and the settings to the server as the user state.
     */
    final void pushState() {
        // Guests and a closed store push nothing.
        if (!isLoggedIn() || closed) {
            return;
        }
        StateResponse response = getUserState();
        if (response.state.userData == null) {
            response.state.userData = new State.UserData();
        }
        if (response.state.userData.data == null) {
            response.state.userData.data = new JsonMap();
        }
        List<Object> toc = new ArrayList<Object>();
        for (Section s : sections) {
            // Hidden sections stay out of the list sent to the server.
            if (!s.isHidden()) {
                toc.add(s.getInfo());
            }
        }
        response.state.userData.data.put("sections", toc);
        if (state != null) {
            response.state.userData.data.put("settings", state);
        }
        List<AuthorInfo> muted = getMutedAuthors();
        if (muted != null) {
            response.state.userData.data.put("mutedAuthors", muted);
        }
        // The answer goes through the same callback as a fetch, with force false.
        manager.getSelf().postSection(this, response, new UserStateCallback(this, false));
    }

    // ---- debugging ----

    public final void dumpSections() {
        for (Section s : sections) {
            LOG.warn("%s", s);
        }
    }

    public final void deleteAllSectionItems() {
        for (Section s : sections) {
            s.reset();
        }
    }

    /**
     * Refreshes the first section that can be refreshed.
     */
    public final void refreshOneSection() {
        for (Section s : sections) {
            if (s.canRefresh()) {
                s.refresh();
                return;
            }
        }
    }

    /**
     * Marks every section as having a new TOC item, so the table of contents redraws them.
     */
    public final void fakeNewTocItems() {
        for (Section s : sections) {
            s.notifyObservers(SectionUpdateType.NEW_TOC_ITEM, s.getSelectedItem());
        }
    }

    @Override
    public final String toString() {
        return "SectionStore[uid=" + uid + ", sections=" + sections.size() + ", accounts=" + accounts.keySet() + "]";
    }
}
