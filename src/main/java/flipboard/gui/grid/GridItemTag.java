package flipboard.gui.grid;

public final class GridItemTag {
}
