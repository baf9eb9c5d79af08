/*
 * Placeholder page for a section with nothing to show, built over a group with no section, the
 * first layout and an empty item. It holds a NoContentView as its only item view. showNoContent
 * and hideNoContent post runnables to the main thread that call updateMessage with true or false.
 */
package flipboard.gui.section;

import android.content.Context;
import android.view.View;

import flipboard.app.ColorResources;
import flipboard.app.FlipboardApplication;
import flipboard.app.LayoutRes;
import flipboard.gui.NoContentView;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.concurrent.atomic.AtomicBoolean;

public final class EmptySectionView extends SectionView2 {

    private AtomicBoolean loading;
    NoContentView noContentView;

    @Override
    final void bindSection(Section section) {
        super.bindSection(section);
        // Runs after super.bindSection, so the message source is read from the newly bound
        // currentSection.
        noContentView.setMessageSource(currentSection);
    }

    final void showNoContent() {
        FlipboardManager.instance.runOnMainThread(new ShowNoContentRunnable(this));
    }

    public final void hideNoContent() {
        FlipboardManager.instance.runOnMainThread(new HideNoContentRunnable(this));
    }

    public EmptySectionView(Context context) {
        super(context, new Group(null, FlipboardApplication.instance.layouts.get(0), new FeedItem2(), false));
        setBackgroundColor(getResources().getColor(ColorResources.section_background));
        noContentView = (NoContentView) View.inflate(context, LayoutRes.no_content_view, null);
        addItemView(noContentView);
        loading = new AtomicBoolean();
    }
}
