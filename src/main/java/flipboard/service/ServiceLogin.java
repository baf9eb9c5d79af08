package flipboard.service;

import android.content.Context;

import flipboard.json.JsonMap;
import flipboard.json.JsonParser;
import flipboard.model.Category;
import flipboard.model.FeedItem;
import flipboard.model.FolderItem;
import flipboard.model.HeaderItem;
import flipboard.model.ItemWithId;
import flipboard.model.Magazine;
import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.util.AppLog;
import flipboard.util.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The content guide of the content drawer, loaded from contentGuide.json while the drawer is in
 * use: headers, categories (and the groups of the user's area, services and notifications),
 * folders and sections. Observers hear TOPLEVEL_INVALIDATED with the guide's items whenever a new
 * guide was loaded (after a change of the content guide edition, for example) and SECTIONS_RESET
 * when it was dropped.
 */
public final class ServiceLogin extends Observable<ServiceLogin, ServiceEvent, Object> implements FileListener {
    public static final AppLog log = AppLog.getLogger("contentguide");

    final Context context;
    private boolean enabled;
    /**
     * Volatile because onData writes it on the loader's thread while the drawer reads it.
     */
    private volatile ServiceEntitledSmartphoneStateHtml content;
    /**
     * The guide's entries as the drawer shows them: headers, categories and groups, folders and
     * sections.
     */
    private volatile List<FeedItem> guideItems;

    ServiceLogin(Context context) {
        this.context = context;
    }

    /**
     * Starts loading the guide; the drawer enables it when it opens.
     */
    public final void setEnabled(boolean enabled) {
        // Only a change from off to on starts a load, so repeated enables do not fetch the guide
        // again.
        if (enabled && !this.enabled) {
            // This object is the listener, so the file arrives later in onData, or a failure in
            // onError.
            FlipboardManager.instance.getSectionFetcher("contentGuide.json", this);
        }
        this.enabled = enabled;
    }

    /**
     * Drops the loaded guide; it is loaded again when a new copy arrives.
     */
    public final void reset() {
        // Both fields are cleared before the notice, so observers that read back already find
        // nothing loaded.
        content = null;
        guideItems = null;
        notifyObservers(ServiceEvent.SECTIONS_RESET, null);
    }

    /**
     * The guide as loaded, or an empty one before it came.
     */
    public final ServiceEntitledSmartphoneStateHtml getDrawerContent() {
        // One read of the volatile field, so the null check and the return see the same guide.
        ServiceEntitledSmartphoneStateHtml loaded = content;
        // A new empty guide each time, so changes to it never reach a stored guide.
        return loaded != null ? loaded : new ServiceEntitledSmartphoneStateHtml();
    }

    /**
     * The top-level entries of the guide, or null before it came.
     */
    public final List<FeedItem> getGuideItems() {
        List<FeedItem> loaded = guideItems;
        // A copy of the list, so callers cannot add or remove entries of the stored guide.
        return loaded != null ? new ArrayList<FeedItem>(loaded) : null;
    }

    /**
     * The user's magazines as rows of a drawer page (the one My Home's "See all" opens).
     */
    public final List<FeedItem> getDrawerItems() {
        List<FeedItem> items = new ArrayList<FeedItem>();
        for (Magazine magazine : FlipboardManager.instance.getUserSession().getMagazines()) {
            ItemWithId item = new ItemWithId();
            item.id = magazine.remoteId;
            item.title = magazine.title;
            item.service = "flipboard";
            item.imageUrl = magazine.getCoverUrl();
            items.add(item);
        }
        return items;
    }

    /**
     * The guide's group of the user's own area (profile, magazines, favourites), which the drawer
     * opens with when asked for the favourites.
     */
    public final FeedItem getCurrentDrawerItem() {
        // No "profile" group, or no guide yet, gives null; the first matching group wins.
        List<FeedItem> loaded = guideItems;
        if (loaded != null) {
            for (FeedItem item : loaded) {
                if ("profile".equals(item.getGroupType())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * True when the drawer was left with a state that the manager kept for its next start.
     */
    public final boolean hasPendingRestore() {
        return FlipboardManager.instance.pendingBundle != null;
    }

    @Override
    public final void onData(String path, byte[] data, boolean newData) throws IOException {
        // A file that parses to nothing is rejected, so the guide loaded before stays in place.
        JsonMap json = new JsonParser(data).parseMap();
        if (json == null) {
            throw new IOException("empty content guide");
        }
        // each entry is read as the kind its type names: a header, a category (or group), or a
        // folder or section
        List<FeedItem> items = new ArrayList<FeedItem>();
        // Without an "items" array the guide has no entries, but its content is still replaced.
        if (json.getArray("items") != null) {
            for (Object entry : json.getArray("items")) {
                // An entry that is not a map, or has no type, is read as a folder or section.
                String type = entry instanceof JsonMap ? ((JsonMap) entry).getString("type") : null;
                Class<?> kind = "header".equals(type) ? HeaderItem.class : "category".equals(type) ? Category.class : FolderItem.class;
                items.add((FeedItem) JsonParser.convert(entry, kind));
            }
        }
        // Both fields are set before observers hear of them; they get their own copy of the list.
        content = (ServiceEntitledSmartphoneStateHtml) JsonParser.convert(json, ServiceEntitledSmartphoneStateHtml.class);
        guideItems = items;
        notifyObservers(ServiceEvent.TOPLEVEL_INVALIDATED, new ArrayList<FeedItem>(items));
    }

    @Override
    public final void onError(String message) {
        // Only logged: the guide loaded before, if any, stays.
        log.warn("failed to load the content guide: %s", message);
    }

    @Override
    public final void onChange(String message) {
    }

    /**
     * The rows of services that this app offers: sections of a service it does not know are left
     * out, since they could not be opened.
     */
    public static List<FeedItem> setAuthorizedServiceIds(List<? extends FeedItem> items) {
        // A null list gives an empty list that cannot be changed.
        if (items == null) {
            return Collections.emptyList();
        }
        FlipboardManager manager = FlipboardManager.instance;
        List<FeedItem> authorized = new ArrayList<FeedItem>(items.size());
        for (FeedItem item : items) {
            String service = item.getServiceName();
            // Rows with no service, or a known service, are kept; while the service list is empty
            // nothing is left out.
            if (service == null || manager.hasService(service) || manager.getServiceList().isEmpty()) {
                authorized.add(item);
            }
        }
        return authorized;
    }
}
