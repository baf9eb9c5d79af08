package flipboard.gui.toc;

import flipboard.app.DimenIds;
import flipboard.gui.FLStaticTextView;
import flipboard.service.Section;

/**
 * The large tile that opens the table of contents: the first section (the cover stories) with a
 * large title, over two rows of the first page.
 */
public class SectionIndexPage extends TocSectionPage {

    SectionIndexPage(TOCPage page, Section section) {
        super(page, section);
    }

    /**
     * Called from the TocSectionPage constructor before this class is constructed, so it must not
     * use fields.
     */
    @Override
    final int getTitleSizeId() {
        return DimenIds.toc_large_title_text_size;
    }

    public final FLStaticTextView getTitleView() {
        return titleView;
    }
}
