/*
 * Custom view group that lays out one page of feed items from the group's layout template, with an
 * action bar on top and room kept for a scrubber below. The constructor builds the action bar and
 * its menu. Item views are added through addItemView in the same order as the template's item
 * layouts and the group's items. bindSection then stores the section, pads the item views and
 * styles the header, and applyItems, updateShareButton, updateTitle and updateNavIndicator all
 * read the stored section. onMeasure, onLayout and dispatchDraw map each layout's fractional
 * position and size onto the space left after the scrubber and action bar.
 */
package flipboard.gui.section;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import flipboard.activities.LaunchActivity;
import flipboard.app.ColorResources;
import flipboard.app.DimenIds;
import flipboard.app.DrawableIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.MenuRes;
import flipboard.gui.FLImageView;
import flipboard.gui.TextHost;
import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.item.AdItemRenderer;
import flipboard.gui.item.AudioItemTablet;
import flipboard.gui.item.PostItemTablet;
import flipboard.gui.item.SectionItemActions;
import flipboard.model.DebugSection;
import flipboard.model.FeedItem2;
import flipboard.model.ItemLayout;
import flipboard.model.ConfigService;
import flipboard.service.Analytics;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.service.audio.AudioPlayer;
import flipboard.service.audio.AudioState;
import flipboard.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles sizing for a group of items.
 */
public class SectionView2 extends ViewGroup {
    AppLog log = AppLog.getLogger("layouts");
    SectionScrubber scrubber;
    /**
     * Flags set through the setters below before bindSection; they choose compact padding, dark
     * styling, overlay placement and whether dividers are drawn.
     */
    boolean embedded;
    boolean fullBleed;
    boolean noHeader;
    boolean noDecorations;
    boolean headerOverlay;
    boolean topInset;
    Section currentSection;
    List<View> views;
    List<FeedItem2> items;
    FLActionBar actionBar;
    ActionBarMenu menu;
    int paddingX;
    int paddingY;
    private final FlipboardManager service;
    /**
     * Set in bindSection to headerOverlay or embedded; it selects white icons and the overlay
     * background.
     */
    boolean dark;
    /**
     * Index i of this template's item layouts describes views.get(i) and items.get(i).
     */
    final DebugSection layoutSpec;

    private Paint dividerPaint;

    private final Group group;

    public SectionView2(Context context, Group group) {
        super(context);
        this.service = FlipboardManager.instance;
        this.layoutSpec = group.template;

        this.items = group.items;
        this.group = group;
        views = new ArrayList<View>();
        setWillNotDraw(false);

        // The TV flag picks the TV action bar layout, and the same flag removes search from the
        // menu below.
        boolean isTablet = FlipboardApplication.instance.isTvMode();
        int layoutId = isTablet ? LayoutRes.sectionActionBarTv : LayoutRes.sectionActionBar;
        actionBar = (FLActionBar) inflate(getContext(), layoutId, null);
        menu = new ActionBarMenu(getContext());
        service.getUserSession();
        // When SectionStore disallows the menu, the action bar gets an empty menu. Page info,
        // edit, settings and report start disabled; updateActionBar and bindSectionActions enable
        // the first three later.
        if (SectionStore.isMenuEnabled()) {
            ((Activity) getContext()).getMenuInflater().inflate(MenuRes.sectionMenu, menu);
            menu.findItemById(IdRes.menuShare).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItemById(IdRes.menuMore).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItemById(IdRes.menuHighlight).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItemById(IdRes.menuRefresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItemById(IdRes.menuPageInfo).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItemById(IdRes.menuPageInfo).setEnabledState(false);
            menu.findItemById(IdRes.menuEditMagazine).setEnabledState(false);
            menu.findItemById(IdRes.menuMagazineSettings).setEnabledState(false);
            menu.findItemById(IdRes.menuReport).setEnabledState(false);
            menu.findItemById(IdRes.menuEditMagazine).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.findItemById(IdRes.menuShareMagazine).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItemById(IdRes.menuContributors).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.findItemById(IdRes.menuMagazineSettings).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.findItemById(IdRes.menuReport).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            if (isTablet) {
                menu.removeItem(IdRes.menuSearch);
            }
            menu.removeItem(IdRes.menuHome);
            menu.removeItem(IdRes.menuHelp);
            // With flipsterEnabled, two more items are added: one showing the template name and
            // one with a fixed id.
            if (FlipboardManager.instance.flipsterEnabled) {
                menu.addItem("Layout: " + this.layoutSpec.name);
                menu.add(0, 457891, 0, "ContentDrawer search");
            }
        }
        actionBar.setMenu(menu);
        // The action bar is the first child; addItemView raises it again once the page is full, so
        // items do not cover it.
        addView(actionBar);
        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(ColorResources.dividerLine));
        dividerPaint.setStyle(Paint.Style.STROKE);
        // A one-pixel stroke used by dispatchDraw for the dividers between items.
        dividerPaint.setStrokeWidth(1);
    }

    public final void updateActionBar() {
        service.getUserSession();
        if (SectionStore.isMenuEnabled()) {
            menu.findItemById(IdRes.menuPageInfo).setEnabledState(true);
        }
    }

    public final void bindSectionActions(Section section) {
        // Nothing is enabled in China releases. An editable magazine enables edit and settings,
        // enables sharing only when public, and loads contributors with a callback that enables
        // the contributors item. A magazine the user cannot edit loads contributors with no
        // callback.
        if (!FlipboardManager.isChinaRelease) {
            if (section.isMagazine() && section.canEdit(FlipboardManager.instance.getUserSession())) {
                menu.findItemById(IdRes.menuEditMagazine).setEnabledState(true);
                if (section.isPublic()) {
                    menu.findItemById(IdRes.menuShareMagazine).setEnabledState(true);
                }
                menu.findItemById(IdRes.menuMagazineSettings).setEnabledState(true);
                section.loadContributors(new SectionDataListener2(this, section));
            } else if (section.isMagazine()) {
                section.loadContributors(null);
            }
        }
    }

    private boolean sectionDone;

    public final void markFinished() {
        this.actionBar.markDone();
        // Read by bindSection, which turns off action bar scrolling once this is set; a page that
        // is already bound sees it only when bindSection runs again.
        sectionDone = true;
    }

    public final void setScrubber(SectionScrubber scubber) {
        this.scrubber = scubber;
    }

    /**
     * Pads each item view from its layout in the current device orientation: paddingX on top,
     * bottom and inner edges, paddingY on edges that touch the page's left or right side.
     */
    private void applyPadding(int paddingX, int paddingY) {
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Index i ties views, layouts and items together, so items and this orientation's layout
        // list need at least as many entries as views.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            ItemLayout item = layoutSpec.getItemLayouts(isPortrait).get(i);
            FeedItem2 feedItem = items.get(i);
            // Full-bleed or edge-to-edge layouts get zero padding only for image, video or untyped
            // items; other types keep the padding they already had.
            if (!item.fullBleed && !item.edgeToEdge) {
                int left = item.getX(isPortrait) == 0 ? paddingY : paddingX;
                float x = item.getX(isPortrait);
                // The float sum is compared with 1 exactly: x 0.5 plus width 0.5 gives 1 and pads
                // the right side by paddingY.
                int right = item.getWidth(isPortrait) + x == 1 ? paddingY : paddingX;
                view.setPadding(left, paddingX, right, paddingX);
            } else if (feedItem.type == null || feedItem.type.equals("image") || feedItem.type.equals("video")) {
                view.setPadding(0, 0, 0, 0);
            }
        }

        // With an overlaid header, a first item that is typed and not a post is drawn flush; a
        // first item with a null type keeps its padding.
        if (headerOverlay) {
            if (items != null && items.size() > 0 && items.get(0).type != null) {
                if (!items.get(0).type.equals("post")) {
                    views.get(0).setPadding(0, 0, 0, 0);
                }
            }
        }

        // Only the first view's top padding is kept.
        if (topInset) {
            View view = views.get(0);
            view.setPadding(0, view.getPaddingTop(), 0, 0);
        }
    }

    public final void addItemView(View view) {
        // Views beyond the template's maximum are logged and dropped, so each kept view has a
        // layout index.
        if (views.size() >= layoutSpec.getMaxItems()) {
            AppLog.MAIN.warn("Too many items added to page, max allowed: %s", layoutSpec.getMaxItems());
            return;
        }

        views.add(view);
        addView(view);

        // Only the view that fills the last slot raises the action bar; a page with fewer views
        // than the maximum never reaches this.
        if (views.size() == layoutSpec.getMaxItems()) {
            this.bringChildToFront(actionBar);
        }
    }

    public final void refreshPostItems() {
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) != null && views.get(i) instanceof PostItemTablet) {
                ((PostItemTablet) views.get(i)).refresh();
                // Only the first post view is refreshed.
                break;
            }
        }
    }

    public final void showFlipGuide() {
        ActionMenuItem item = menu.findItemById(IdRes.menuHighlight);
        // The hint is shown only when the highlight item exists and is visible.
        if (item != null && item.isVisible()) {
            Analytics.instance.showHint(item.getOrCreateActionView(), "firstFlipContentGuide");
        }
    }

    void bindSection(Section section) {
        // Kept in a field because updateShareButton reads it later for the refresh icon shade.
        dark = headerOverlay || embedded;
        currentSection = section;
        // Without an action bar, all padding, styling and menu work is skipped, but currentSection
        // is still set.
        if (actionBar != null) {
            if (dark) {
                actionBar.setBackgroundResource(DrawableIds.actionBarOverlay);
            }
            // The "Compact spacing" setting gives every page the compact padding.
            if (embedded || fullBleed || noHeader || FlipboardManager.instance.prefs.getBoolean("enable_short_spacing", false)) {
                // Compact spacing uses one size for inner and page edges; the normal case passes
                // itemPadding for inner edges and pageEdgePadding for the page's sides, in
                // applyPadding's argument order.
                applyPadding(getResources().getDimensionPixelSize(DimenIds.compactPadding),
                        getResources().getDimensionPixelSize(DimenIds.compactPadding));
            } else {
                applyPadding(getResources().getDimensionPixelSize(DimenIds.itemPadding),
                        getResources().getDimensionPixelSize(DimenIds.pageEdgePadding));
            }
            TextHost titleView = (TextHost) findViewById(IdRes.sectionTitle);
            int textColor = dark ? getResources().getColor(ColorResources.titleOnDark) : getResources().getColor(ColorResources.titleOnLight);
            // Translucent black shadow on dark headers, opaque white on light ones.
            int shadowColor = dark ? 0x66000000 : 0xffffffff;
            ConfigService info = FlipboardManager.instance.getOrCreateService(section.getServiceName());
            int sectionIcon = section.getLogoResId(dark);
            // The service logo replaces the text title only when the service allows logos, the
            // section shows one and a logo resource exists for this shade. Otherwise the title
            // text is set, and on TV a light header also shows the section image.
            if (info.logoEnabled && section.showsServiceLogo() && sectionIcon != 0) {
                ImageView imageView = (ImageView) findViewById(IdRes.serviceLogo);
                imageView.setImageResource(sectionIcon);
                imageView.setVisibility(VISIBLE);

                titleView.setVisibility(GONE);
            } else {
                if (FlipboardApplication.instance.isTvMode()) {
                    if (section.getImageUrl() != null && !dark) {
                        FLImageView cover = (FLImageView) findViewById(IdRes.sectionImage);
                        cover.setImage(section.getImageUrl());
                        cover.setVisibility(VISIBLE);
                    }
                }

                titleView.setText(section.getDisplayTitle(getContext()));
                titleView.setTextColor(textColor);
                titleView.setShadowLayer(0.01f, 0, 2, shadowColor);
            }
            ImageView logo = (ImageView) findViewById(IdRes.navIndicator);
            // updateNavIndicator reads currentSection, so the section must be stored before this
            // call.
            updateNavIndicator();

            logo.setImageResource(dark ? DrawableIds.navIndicatorWhite : DrawableIds.navIndicatorDark);
            if (dark) {
                View crown = findViewById(IdRes.actionBarIcons);
                crown.setTag("use_white_icons");
            }

            // Scrolling is off once the section is finished, or for an embedded page without an
            // overlaid header.
            boolean noScrolling = sectionDone || (!headerOverlay && embedded);
            actionBar.setScrollEnabled(!noScrolling, dark);
            actionBar.setTitleVisible(true, dark);
            actionBar.setDark(dark);

            // Menu items are left untouched while LaunchActivity is active; share is enabled only
            // when the section info has a share URL.
            if (!LaunchActivity.isActive()) {
                ActionMenuItem shareItem = menu.findItemById(IdRes.menuShare);
                if (currentSection.getInfo().shareUrl != null) {
                    shareItem.setEnabledState(true);
                    int shareIconRes = dark ? DrawableIds.shareWhite : DrawableIds.shareDark;
                    shareItem.getOrCreateActionView().setImageResource(shareIconRes);
                } else {
                    shareItem.setEnabledState(false);
                }
                ActionMenuItem highlight = menu.findItemById(IdRes.menuHighlight);
                int highlightIconRes = dark ? DrawableIds.highlightWhite : DrawableIds.highlightDark;
                highlight.getOrCreateActionView().setImageResource(highlightIconRes);
                ActionMenuItem more = menu.findItemById(IdRes.menuMore);
                int moreIconRes = dark ? DrawableIds.moreWhite : DrawableIds.moreDark;
                more.getOrCreateActionView().setImageResource(moreIconRes);
                updateShareButton();
            }
        }
    }

    final void updateShareButton() {
        // Works on the refresh item: it is enabled with an icon in the right shade when the
        // section can refresh and has no database id, and otherwise disabled with its action view
        // removed.
        ActionMenuItem share = menu.findItemById(IdRes.menuRefresh);
        if (currentSection.canRefresh() && !currentSection.hasDatabaseId()) {
            share.setEnabledState(true);
            int refreshIcon = dark ? DrawableIds.refreshWhite : DrawableIds.refreshDark;
            share.getOrCreateActionView().setImageResource(refreshIcon);
        } else {
            share.setEnabledState(false);
            share.removeActionView();
        }
    }

    final void updateTitle() {
        TextHost titleView = (TextHost) findViewById(IdRes.sectionTitle);
        if (titleView != null) {
            titleView.setText(currentSection.getDisplayTitle(getContext()));
        }
    }

    /**
     * Image and cover pages sit on the dark image background, all others on the light section
     * background.
     */
    public final void setDarkBackground(boolean dark) {
        setBackgroundColor(getResources().getColor(dark ? ColorResources.imageBackground : ColorResources.section_background));
    }

    /**
     * The user has pending notifications: the nav indicator shows them.
     */
    public final void onNewContent() {
        View indicator = findViewById(IdRes.navIndicator);
        if (indicator != null) {
            indicator.setVisibility(VISIBLE);
        }
    }

    /**
     * Called when the screen comes back; the title and the nav indicator may have changed in the
     * meantime.
     */
    public final void resume() {
        if (currentSection != null) {
            updateTitle();
            updateNavIndicator();
        }
    }

    /**
     * New sidebar data arrived for the section: pagebox views get the group's pagebox again.
     */
    final void updateSidebar() {
        for (View view : views) {
            if (view instanceof AdItemRenderer) {
                ((AdItemRenderer) view).setAd(group.pagebox);
            }
        }
    }

    final void setEmbedded() {
        embedded = true;
    }


    final void setFullBleed() {
        fullBleed = true;
    }

    final void setNoHeader() {
        this.noHeader = true;
    }

    final void setNoDecorations() {
        this.noDecorations = true;
    }

    final void setBackgroundIfNeeded(boolean discoverMode) {
        // In discover mode the page background is set on multi-item pages and on any page that is
        // not embedded; an embedded single-item page keeps its current background.
        if (discoverMode && (group.template.getMaxItems() > 1 || !embedded)) {
            setBackgroundResource(ColorResources.pageBackground);
        }
    }

    public final void applyItems() {
        if (currentSection == null) {
            throw new IllegalStateException("Section must be set before applying items");
        }
        // Each item binds to the view at the same index, so every item needs a view added through
        // addItemView that implements SectionItemActions; pagebox items also need an
        // AdItemRenderer view.
        for (int i = 0; i < items.size(); i++) {
            FeedItem2 item = items.get(i);
            SectionItemActions itemView = (SectionItemActions) views.get(i);
            itemView.bind(currentSection, item);
            if ("pagebox".equals(item.type)) {
                ((AdItemRenderer) itemView).setAd(group.pagebox);
            }
        }

        final AudioPlayer audioPlayer = AudioPlayer.instance;
        // When audio is already playing or buffering, audio views get that state straight after
        // binding.
        if (audioPlayer != null && (audioPlayer.isPlaying() || audioPlayer.isBuffering())) {
            AudioState state = audioPlayer.isPlaying() ? AudioState.PLAYING : AudioState.BUFFERING;
            updateAudioState(state, audioPlayer.getCurrentItem());
        }
    }

    public final void updateAudioState(AudioState state, FeedItem2 item) {
        for (View v : views) {
            if (v instanceof AudioItemTablet) {
                ((AudioItemTablet) v).setAudioState(state, item);
            }
        }
    }

    public final void updateNavIndicator() {
        ImageView logo = (ImageView) findViewById(IdRes.navIndicator);
        if (currentSection.hasSubsections()) {
            logo.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space in the action bar.
            logo.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Items share what remains after the scrubber's tallest child and the action bar's height
        // are taken off.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (scrubber != null) {
            // The scrubber is measured here only if it has no measured height yet.
            if (scrubber.getMeasuredHeight() == 0) {
                scrubber.measure(widthMeasureSpec, heightMeasureSpec);
            }
            height -= scrubber.getMaxChildHeight();
        }
        if (actionBar != null) {
            // The action bar takes the full width at its own height, measured UNSPECIFIED against
            // the remaining height.
            actionBar.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED)
            );
            height -= actionBar.getMeasuredHeight();
        }
        // Orientation is taken from the remaining area here, not from the device configuration
        // used by applyPadding and dispatchDraw.
        final boolean isPortrait = width < height;
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            ItemLayout item = layoutSpec.getItemLayouts(isPortrait).get(i);

            // Example: width 1000, height 600, and a layout of width 0.5 and height 1 at x 0.5, y
            // 0 give w 500 and h 600; with headerOverlay and a 60px bar, h becomes 660, which is
            // also the maxHeight cap.
            int w = (int) (item.getWidth(isPortrait) * width);
            int h = (int) (item.getHeight(isPortrait) * height);
            int maxHeight;

            // Items at the top of a page with an overlaid header extend under the action bar.
            if (actionBar != null && headerOverlay && item.getY(isPortrait) == 0) {
                h += actionBar.getMeasuredHeight();
                maxHeight = height + actionBar.getMeasuredHeight();
            } else {
                maxHeight = height;
            }

            int x = (int) (item.getX(isPortrait) * width);
            int y = (int) (item.getY(isPortrait) * height);
            // Clamping stops a view from running past the right or bottom edge when position plus
            // size overshoots.
            w = Math.min(width - x, w);
            h = Math.min(maxHeight - y, h);

            v.measure(
                    MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
            );
        }
        // The reported height has the scrubber and action bar taken off, so it is smaller than the
        // height in the given spec.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the scrubber is subtracted here; the action bar's height is handled for each item
        // below.
        final int width = r - l;
        int height = b - t;
        if (scrubber != null) {
            height -= scrubber.getMaxChildHeight();
        }

        final boolean isPortrait = width < height;
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            ItemLayout item = layoutSpec.getItemLayouts(isPortrait).get(i);
            int left = (int) (item.getX(isPortrait) * width);
            int top;
            if (headerOverlay && item.getY(isPortrait) == 0) {
                top = 0;
            } else {
                int headerOffset = actionBar.getMeasuredHeight();
                // Other items are placed by their fraction of the height below the action bar: y
                // 0.5 with height 700 and a 60px bar gives 0.5 * 640 + 60 = 380.
                top = (int) (item.getY(isPortrait) * (height - headerOffset)) + headerOffset;
            }
            // Size comes from onMeasure; only the position is computed here.
            v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
        }
        if (actionBar != null) {
            // The action bar is laid out last, at the top across the full width.
            actionBar.layout(0, 0, width, actionBar.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Dividers are drawn after the children so they sit on top, and are left out on embedded
        // or undecorated pages.
        if (!embedded && !noDecorations) {
            final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int sidePadding = getResources().getDimensionPixelSize(DimenIds.dividerInset);
            for (int i = 0; i < views.size(); i++) {
                ItemLayout item = layoutSpec.getItemLayouts(isPortrait).get(i);
                View v = views.get(i);

                float top = item.getY(isPortrait);
                float x = item.getX(isPortrait);
                // Right and bottom edges are rounded to three decimals, so 0.333 + 0.667 counts as
                // 1 and draws no divider at the page edge.
                float x1 = roundThreeDecimals(item.getWidth(isPortrait) + x);
                int left = v.getLeft();
                int right = v.getRight();
                int top1 = v.getTop();
                float y1 = roundThreeDecimals(item.getHeight(isPortrait) + top);
                int bottom = v.getBottom();
                // A vertical divider runs down the right side of each view that does not touch the
                // page's right edge.
                if (x1 < 1f) {
                    canvas.drawLine(right, top1, right, bottom, dividerPaint);
                }
                if (y1 < 1f) {
                    // Horizontal dividers under views that do not touch the bottom are inset by
                    // dividerInset only where the view touches the page's left or right side.
                    int start = left + (x > 0 ? 0 : sidePadding);
                    int end = right - (x1 < 1f ? 0 : sidePadding);
                    canvas.drawLine(start, bottom, end, bottom, dividerPaint);
                }

            }
        }
    }

    private static float roundThreeDecimals(float d) {
        final int digits = (int) Math.pow(10, 3);
        // Example: 0.9996 becomes round(999.6) / 1000 = 1.0.
        return (float) Math.round(d * digits) / digits;
    }

    public final void drawForScreenshot(Canvas canvas) {
        draw(canvas);
        // The parent is cast to FlippingContainer, and its position is passed to the scrubber's
        // drawForPage.
        FlippingContainer pager = (FlippingContainer) getParent();
        if (scrubber != null) {
            scrubber.drawForPage(canvas, pager.position);
        }
    }
}
