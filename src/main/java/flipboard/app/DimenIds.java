/*
 * Collects dimension resource ids under static names, sorted alphabetically. Each field is an id;
 * the size in pixels comes from Resources, for example getDimensionPixelSize, which also applies
 * the screen density, so one field can give different pixel values on different devices.
 */
package flipboard.app;

/**
 * Dimension resources. Each name aliases the field of the resource that aapt generates.
 */
public final class DimenIds {

    public static final int adPadding = R.dimen.adPadding;
    public static final int avatarSize = R.dimen.avatarSize;
    public static final int basePadding = R.dimen.basePadding;
    public static final int category_grid_spacing = R.dimen.category_grid_spacing;
    public static final int compactPadding = R.dimen.compactPadding;
    public static final int debug_cell_size = R.dimen.debug_cell_size;
    /**
     * The plain, short and tall avatar insets are three separate resources; choosing among them is
     * left to the caller.
     */
    public static final int default_avatar_inset = R.dimen.default_avatar_inset;
    public static final int default_avatar_inset_short = R.dimen.default_avatar_inset_short;
    public static final int default_avatar_inset_tall = R.dimen.default_avatar_inset_tall;
    public static final int default_avatar_size = R.dimen.default_avatar_size;
    public static final int dividerInset = R.dimen.dividerInset;
    public static final int footer_inset_dark = R.dimen.footer_inset_dark;
    /**
     * itemPadding and item_padding read two different resources, R.dimen.itemPadding and
     * R.dimen.item_padding; they are not aliases of each other.
     */
    public static final int itemPadding = R.dimen.itemPadding;
    public static final int item_padding = R.dimen.item_padding;
    public static final int magazine_dialog_width = R.dimen.magazine_dialog_width;
    public static final int magazine_thumb_height = R.dimen.magazine_thumb_height;
    public static final int magazine_thumb_margin = R.dimen.magazine_thumb_margin;
    public static final int magazine_thumb_width = R.dimen.magazine_thumb_width;
    public static final int own_comment_avatar_size = R.dimen.own_comment_avatar_size;
    public static final int own_comment_between_avatar_space = R.dimen.own_comment_between_avatar_space;
    public static final int pageEdgePadding = R.dimen.pageEdgePadding;
    /**
     * popoverOffsetX and popoverOffsetY are ids; AuthorDialog's setOffsets and setMargins take
     * pixels, so any of these ids passed there must be resolved first.
     */
    public static final int popoverOffsetX = R.dimen.popoverOffsetX;
    public static final int popoverOffsetY = R.dimen.popoverOffsetY;
    public static final int scrubberBusyMargin = R.dimen.scrubberBusyMargin;
    public static final int scrubberLabelMargin = R.dimen.scrubberLabelMargin;
    public static final int section_item_cover_indentation = R.dimen.section_item_cover_indentation;
    /**
     * The two author popover margins are likewise ids, to be resolved to pixels before being used
     * as margins.
     */
    public static final int section_tile_author_popover_margin_bottom = R.dimen.section_tile_author_popover_margin_bottom;
    public static final int section_tile_author_popover_margin_left = R.dimen.section_tile_author_popover_margin_left;
    public static final int serviceIconSpacing = R.dimen.serviceIconSpacing;
    public static final int share_button_margin = R.dimen.share_button_margin;
    public static final int status_icon_size = R.dimen.status_icon_size;
    public static final int toc_large_title_text_size = R.dimen.toc_large_title_text_size;
    public static final int toc_subtitle_text_size = R.dimen.toc_subtitle_text_size;
    public static final int toc_title_text_size = R.dimen.toc_title_text_size;
    public static final int touchTargetPadding = R.dimen.touchTargetPadding;
}
