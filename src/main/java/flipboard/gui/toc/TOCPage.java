package flipboard.gui.toc;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page of the table of contents showing the tiles of its sections, two columns and three rows
 * of them. The first page starts with the large tile of the first section.
 */
public class TOCPage extends TocPageView {
    static final int COLUMNS = 2;
    static final int ROWS = 3;

    private final int index;
    private final List<Section> sections;
    private final List<TocSectionPage> tiles = new ArrayList<TocSectionPage>();

    TOCPage(TocView tocView, int index, List<Section> sections) {
        super(tocView);
        this.index = index;
        // A copy, so later changes to the caller's list never alter the tiles or what getSections
        // returns.
        this.sections = Collections.unmodifiableList(new ArrayList<Section>(sections));
        for (int i = 0; i < this.sections.size(); i++) {
            // Only the first section of page 0 gets the large tile.
            TocSectionPage tile = index == 0 && i == 0 ? new SectionIndexPage(this, this.sections.get(i)) : new TocSectionPage(this, this.sections.get(i));
            tiles.add(tile);
            addView(tile);
        }
    }

    /**
     * Number of sections the page at index holds: the large tile of the first page takes the
     * place of four.
     */
    static int getCapacity(int index) {
        // Page 0 has 6 places less 3, so 3 sections: the large tile in four places and two small
        // ones. Every other page holds 6.
        return index == 0 ? COLUMNS * ROWS - 3 : COLUMNS * ROWS;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * The sections on this page, in their order in the user's list.
     */
    public final List<Section> getSections() {
        return sections;
    }

    /**
     * Shares the current item of the page's first section.
     */
    public final void onShareItem() {
        // A page without sections shares nothing.
        if (sections.isEmpty()) {
            return;
        }
        Section section = sections.get(0);
        FeedItem2 item = section.getSelectedItem();
        // Only a selected item is shared, and only from a FlipboardActivity.
        if (item != null && getContext() instanceof FlipboardActivity) {
            SocialHelper.promptLoginThenShare((FlipboardActivity) getContext(), section, item);
        }
    }

    @Override
    final void refresh() {
        for (TocSectionPage tile : tiles) {
            tile.bind();
        }
    }

    @Override
    final void measureContent(int width, int height) {
        // Cells use integer division: e.g. 601 by 900 gives 300 by 300 cells and a 600 by 600
        // large tile; leftover pixels stay empty.
        int cellWidth = width / COLUMNS;
        int cellHeight = height / ROWS;
        for (TocSectionPage tile : tiles) {
            int span = tile instanceof SectionIndexPage ? 2 : 1;
            tile.measure(MeasureSpec.makeMeasureSpec(cellWidth * span, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight * span, MeasureSpec.EXACTLY));
        }
    }

    @Override
    final void layoutContent(int top, int width, int height) {
        int cellWidth = width / COLUMNS;
        int cellHeight = height / ROWS;
        int place = 0;
        for (TocSectionPage tile : tiles) {
            int left = (place % COLUMNS) * cellWidth;
            int tileTop = top + (place / COLUMNS) * cellHeight;
            tile.layout(left, tileTop, left + tile.getMeasuredWidth(), tileTop + tile.getMeasuredHeight());
            // The large tile fills places 0 to 3, two columns by two rows, so the next tile starts
            // at place 4: left column, third row.
            place += tile instanceof SectionIndexPage ? 2 * COLUMNS : 1;
        }
    }
}
