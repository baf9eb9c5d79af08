package flipboard.gui.section;

import android.view.View;

import flipboard.gui.FLImageView;
import flipboard.gui.TextHost;

/**
 * Caches the child views of one row so they are not looked up again on reuse.
 */
final class SectionItemViewHolder {
    public FLImageView imageView;
    public TextHost titleView;
    public TextHost subtitleView;
    public View container;
    final SectionFragment section;

    private SectionItemViewHolder(SectionFragment section) {
        this.section = section;
    }

    /**
     * The byte argument is ignored; it only gives other classes a way to reach the private
     * constructor.
     */
    SectionItemViewHolder(SectionFragment section, byte accessTag) {
        this(section);
    }
}
