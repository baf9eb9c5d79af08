package flipboard.gui.grid;

public enum GridItemType {
    ;
}
