package flipboard.gui.grid;

public class MagazineGridAdapter {
}
