/*
 * Calls removeAt on the view for each index in list order. Every element must be an Integer.
 */
package flipboard.gui;

import java.util.List;

final class RemoveIndicesTask implements Runnable {
    final List indices;
    final SectionView view;

    RemoveIndicesTask(SectionView view, List indices) {
        this.view = view;
        this.indices = indices;
    }

    @Override
    public final void run() {
        for (Integer index : (List<Integer>) this.indices) {
            this.view.removeAt(index.intValue());
        }
    }
}
