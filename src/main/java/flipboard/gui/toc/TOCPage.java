package flipboard.gui.toc;

public class TOCPage extends TocPageView {
}
