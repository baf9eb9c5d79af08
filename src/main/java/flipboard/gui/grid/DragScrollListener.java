package flipboard.gui.grid;

public interface DragScrollListener {
}
