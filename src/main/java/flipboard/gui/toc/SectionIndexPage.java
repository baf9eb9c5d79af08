package flipboard.gui.toc;

public class SectionIndexPage extends TOCPage {
}
