/*
 * Sets the view's title to the string given at construction, ignoring the result it receives.
 */
package flipboard.gui;

import flipboard.util.Callback;

final class TitleSetListener implements Callback {
    final String title;
    final SectionView view;

    TitleSetListener(SectionView view, String title) {
        this.view = view;
        this.title = title;
    }

    @Override
    public final void onResult(Object item) {
        this.view.setTitle(this.title);
    }
}
