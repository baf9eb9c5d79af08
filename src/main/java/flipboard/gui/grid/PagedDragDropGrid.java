package flipboard.gui.grid;

public class PagedDragDropGrid extends android.widget.HorizontalScrollView {
}
