/*
 * Collects colour resource ids for the UI under static names, sorted alphabetically. Each field
 * holds an identifier, not an ARGB value, so a caller resolves it through Resources, for example
 * getColor, before painting. Passing a field straight to a method that takes a colour int would
 * treat the id's bits as the colour.
 */
package flipboard.app;

/**
 * Colour resources. Each name aliases the field of the resource that aapt generates.
 */
public final class ColorResources {

    public static final int action_bar_background = R.color.action_bar_background;
    public static final int author_link = R.color.author_link;
    public static final int background = R.color.background;
    public static final int black_30 = R.color.black_30;
    public static final int category_text = R.color.category_text;
    public static final int category_text_selected = R.color.category_text_selected;
    public static final int count_text = R.color.count_text;
    public static final int counter_ok = R.color.counter_ok;
    public static final int counter_over = R.color.counter_over;
    public static final int debugBackground = R.color.debugBackground;
    public static final int discoverTitle = R.color.discoverTitle;
    public static final int dividerLine = R.color.dividerLine;
    public static final int flipPageBackground = R.color.flipPageBackground;
    public static final int footer_bar_dark = R.color.footer_bar_dark;
    public static final int header_background = R.color.header_background;
    /**
     * imageBackground and image_background look alike but read two different resources,
     * R.color.imageBackground and R.color.image_background, so they are not aliases and changing
     * one leaves the other as it was.
     */
    public static final int imageBackground = R.color.imageBackground;
    public static final int image_background = R.color.image_background;
    public static final int like_count_liked = R.color.like_count_liked;
    /**
     * linkColor and link_text are likewise separate resources, as are magazine_link and
     * author_link further down.
     */
    public static final int linkColor = R.color.linkColor;
    public static final int link_text = R.color.link_text;
    public static final int loadingBackground = R.color.loadingBackground;
    public static final int magazine_link = R.color.magazine_link;
    public static final int pageBackground = R.color.pageBackground;
    /**
     * The Compact names (photoCreditCompact, socialBarButtonCompact, unreadTitleCompact) each read
     * their own resource, apart from their full-size counterparts.
     */
    public static final int photoCreditCompact = R.color.photoCreditCompact;
    public static final int popoverBackground = R.color.popoverBackground;
    public static final int popoverBorder = R.color.popoverBorder;
    public static final int portrait_background = R.color.portrait_background;
    public static final int prompt_background = R.color.prompt_background;
    public static final int secondary_text_dark = R.color.secondary_text_dark;
    /**
     * sectionBackground, section_background and sectionCoverBackground each read a resource of
     * their own.
     */
    public static final int sectionBackground = R.color.sectionBackground;
    public static final int sectionCoverBackground = R.color.sectionCoverBackground;
    public static final int section_background = R.color.section_background;
    public static final int section_tile_author_arrow_color = R.color.section_tile_author_arrow_color;
    public static final int section_tile_author_background_color = R.color.section_tile_author_background_color;
    public static final int socialBarButton = R.color.socialBarButton;
    public static final int socialBarButtonCompact = R.color.socialBarButtonCompact;
    /**
     * subsectionPressed and subsectionPressedWhite, and the two subsection_button_selected fields,
     * are separate resources for two variants of the same state.
     */
    public static final int subsectionPressed = R.color.subsectionPressed;
    public static final int subsectionPressedWhite = R.color.subsectionPressedWhite;
    public static final int subsection_button_selected = R.color.subsection_button_selected;
    public static final int subsection_button_selected_light = R.color.subsection_button_selected_light;
    public static final int titleOnDark = R.color.titleOnDark;
    public static final int titleOnLight = R.color.titleOnLight;
    /**
     * The six toc_background fields, 0 through 5, are separate constants; nothing here joins them
     * into an array, so code choosing one by number must map the number to the field itself.
     */
    public static final int toc_background_0 = R.color.toc_background_0;
    public static final int toc_background_1 = R.color.toc_background_1;
    public static final int toc_background_2 = R.color.toc_background_2;
    public static final int toc_background_3 = R.color.toc_background_3;
    public static final int toc_background_4 = R.color.toc_background_4;
    public static final int toc_background_5 = R.color.toc_background_5;
    public static final int unreadTitle = R.color.unreadTitle;
    public static final int unreadTitleCompact = R.color.unreadTitleCompact;
    public static final int video_background = R.color.video_background;
}
