package flipboard.gui.grid;

public class GridModel {
}
