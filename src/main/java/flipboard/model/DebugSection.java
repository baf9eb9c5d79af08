package flipboard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page layout template of section_layouts.json: the slots of the page, the screen sizes (in dp)
 * it is meant for, and the rules for choosing it.
 */
public class DebugSection extends BaseModel {
    public String name;
    public String description;
    public int minWidth;
    /**
     * The maxima default to Integer.MAX_VALUE, so a layout that gives none has no upper bound.
     */
    public int maxWidth = Integer.MAX_VALUE;
    public int minHeight;
    public int maxHeight = Integer.MAX_VALUE;
    public boolean hidden;
    public boolean firstPageAllowed;
    public boolean alwaysFirstPage;
    public boolean allowStatusList;
    /** How often the layout may be used: at most once every 1/frequency pages (0: no limit). */
    public float frequency;
    public List<String> tags = new ArrayList<String>();
    public List<ItemLayout> items = new ArrayList<ItemLayout>();

    public final List<ItemLayout> getItemLayouts(boolean portrait) {
        // Returns the live list, not a copy, so changing it changes this layout.
        return items;
    }

    public final int getItemCount() {
        return items.size();
    }

    /**
     * Same as getItemCount: each slot takes one item.
     */
    public final int getMaxItems() {
        return items.size();
    }
}
