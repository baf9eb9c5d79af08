/*
 * Calls refreshContent on the view for every change, ignoring the observable and both states.
 */
package flipboard.gui;

import flipboard.util.Observer;

final class RefreshListener implements Observer {
    final SectionView view;

    RefreshListener(SectionView view) {
        this.view = view;
    }

    @Override
    public final void onChange(Object observable, Object previousState, Object currentState) {
        this.view.refreshContent();
    }
}
