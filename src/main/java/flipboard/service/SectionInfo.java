package flipboard.service;

import flipboard.model.AdItem;
import flipboard.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/** Metadata describing a single Section */
public final class SectionInfo extends BaseModel {
    public String title;
    public String description;
    public String author;
    public String subtitle;
    public String icon;
    public boolean isPrivate;
    public boolean isAdmin;
    public List<AdItem> items = new ArrayList<AdItem>(4);
    /**
     * Where the section's shopping cart is, for sections that sell.
     */
    public String cartUrl;
    /**
     * Items are laid out in the order the server sends them.
     */
    public boolean fixedOrder;
    /**
     * The text shown when the section has no items.
     */
    public String emptyMessage;
    /**
     * The key to load the page after the loaded items with; a new value means new pages.
     */
    public String nextPageKey;
    /**
     * Transient, so it is excluded from Java serialization.
     */
    transient boolean dirty;
}
