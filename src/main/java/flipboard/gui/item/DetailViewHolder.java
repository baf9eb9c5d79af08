/*
 * Holds only a back-reference to its owning FlipmagDetailView.
 */
package flipboard.gui.item;

final class DetailViewHolder {
    final FlipmagDetailView detailView;

    DetailViewHolder(FlipmagDetailView parent) {
        super();
        detailView = parent;
    }
}
