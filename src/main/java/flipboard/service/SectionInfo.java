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
     * Transient, so it is excluded from Java serialization.
     */
    transient boolean dirty;
}
