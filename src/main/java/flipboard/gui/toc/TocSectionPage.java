package flipboard.gui.toc;

public class TocSectionPage extends TOCPage {
}
