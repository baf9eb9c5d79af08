/*
 * Holder for one row's image, title, subtitle and container views, plus the SectionFragment it
 * belongs to; callers fill the fields.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.gui.FLImageView;
import flipboard.gui.TextHost;

final class SectionItemViewHolder {
    public FLImageView imageView;
    public TextHost titleView;
    public TextHost subtitleView;
    public View container;
    final SectionFragment section;

    SectionItemViewHolder(SectionFragment section) {
        this.section = section;
    }
}
