package flipboard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group that a section places beside or among its items (a sidebar, a pagebox): its key and
 * title, its items, and metas that say where and how it is shown.
 */
public class AdItem extends BaseModel {
    public String id;
    public String key;
    public String title;
    public String content;
    public String selector;
    public boolean enabled = true;
    public List<FeedItem2> items = new ArrayList<FeedItem2>();
    public List<GroupMeta> metas = new ArrayList<GroupMeta>();
    private transient GroupMeta meta;
    /**
     * Kept apart from meta so that setMeta(null) holds. getMeta then returns null instead of
     * falling back to the first meta.
     */
    private transient boolean metaSet;

    /**
     * The meta used to place the group: the one set, otherwise the first.
     */
    public final GroupMeta getMeta() {
        if (metaSet) {
            return meta;
        }
        return metas != null && !metas.isEmpty() ? metas.get(0) : null;
    }

    public final void setMeta(GroupMeta meta) {
        this.meta = meta;
        this.metaSet = true;
    }

    /**
     * How the group is drawn: the first of its metas.
     */
    public final GroupMeta getDisplay() {
        // This ignores setMeta and always reads the first meta.
        return metas != null && !metas.isEmpty() ? metas.get(0) : null;
    }

    /**
     * Whether there is anything to show.
     */
    public final boolean isActive() {
        // Only the items count here; enabled is not consulted.
        return items != null && !items.isEmpty();
    }
}
