/*
 * Caches the header row's title view in the recycled view's tag, so getView skips findViewById.
 */
package flipboard.activities;

import flipboard.gui.TextHost;

public final class ContentDrawerTabletTitleViewHolder {
    TextHost titleView;
}
