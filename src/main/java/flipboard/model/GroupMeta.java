package flipboard.model;

/**
 * How a group of a section (a sidebar, a pagebox) is placed: its type and the first page it may
 * appear on.
 */
public class GroupMeta extends BaseModel {
    public String type;
    public int minPageIndex;
    public boolean editable;
}
