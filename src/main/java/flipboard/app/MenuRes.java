package flipboard.app;

/**
 * Menu resources. Each name aliases the field of the resource that aapt generates.
 */
public final class MenuRes {

    /**
     * The alias name differs from the resource name section_menu, so search for both when
     * renaming.
     */
    public static final int sectionMenu = R.menu.section_menu;
}
