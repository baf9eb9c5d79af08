package flipboard.model;

import java.util.List;

/**
 * A line of text shown with an item (photo credit, source attribution), with the links inside it.
 */
public class ItemCaption extends BaseModel {
    public String text;
    public List<Author2> links;
}
