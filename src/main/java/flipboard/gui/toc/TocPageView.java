package flipboard.gui.toc;

public class TocPageView extends android.view.ViewGroup {
}
