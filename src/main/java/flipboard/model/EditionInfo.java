package flipboard.model;

/**
 * A content guide edition (a language and locale) the user can switch to.
 */
public class EditionInfo extends BaseModel {
    public String editionId;
    public String name;
    public String language;
    public String locale;
    /**
     * Marks the edition currently in use.
     */
    public boolean selected;
    public boolean unmodified;
}
