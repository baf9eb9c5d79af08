/*
 * Drives the content drawer screen shared by a phone and a tablet subclass. The screen has a grid
 * of sections, a profile header with up to five magazine thumbnails, and a flipper of drawer pages
 * that the user pushes by tapping list rows. setupContentGrid must run before updateProfileHeader
 * and populateMagazines, because it sets contentContainer, gridWidth and gridAdapter, which they
 * read. Taps flow through onItemClick, onMyFlipboardItemClicked and the click handlers. Each
 * either pushes a new ContentDrawerView onto contentFlipper or ends in openSection, which records
 * the selection path on the current usage event and starts the section's activity. State is saved
 * into the manager's pendingBundle on stop and replayed once by restoreFromBundle, and sections
 * queued by addPendingSection are sent for update on destroy.
 */
package flipboard.activities;

import flipboard.io.ActionTracker;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.AuthorDialog;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.FLImageButton;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.FLViewFlipper;
import flipboard.gui.FlipToast;
import flipboard.gui.SearchSectionGroup;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.gui.grid.GridItemTag;
import flipboard.gui.grid.GridItemType;
import flipboard.gui.grid.GridModel;
import flipboard.gui.grid.MagazineGridAdapter;
import flipboard.gui.grid.PagedDragDropGrid;
import flipboard.io.NetworkStatus;
import flipboard.io.PushManager;
import flipboard.io.UsageEvent;
import flipboard.model.Author2;
import flipboard.model.Category;
import flipboard.model.FeedItem;
import flipboard.model.FeedItem2;
import flipboard.model.FolderItem;
import flipboard.model.ItemWithId;
import flipboard.model.Magazine;
import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.service.FeedUpdateTask;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.service.ServiceLogin;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base functionality for ContentDrawerPhoneActivity and ContentDrawerTabletActivity
 */
public abstract class ContentDrawerActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    /**
     * Category id that marks the favorites category; createDrawerView compares a Category's
     * categoryId with it to decide whether the new page shows its action button.
     */
    public static final String FAVORITES_ID = String.valueOf("_favorites_");
    /**
     * Logger shared by the drawer classes for debug traces of clicks and dialogs.
     */
    public static AppLog log = AppLog.getLogger("contentdrawer");

    /**
     * Drawer page that holds the content grid outside TV mode; setupContentGrid inflates it once
     * and reuses it, and createDrawerView shows it for profile items. It stays null in TV mode,
     * where the grid lives in the activity's own layout.
     */
    protected ContentDrawerView drawerView;
    /**
     * Stack of drawer pages; the first child is kept while later pages are pushed by
     * addViewAndShow and trimmed by showDrawerView, showPageAtDepth and onSearchRequested.
     */
    protected FLViewFlipper contentFlipper;
    /**
     * Outer flipper whose page changes slide in from the right and out to the left, as set in
     * onCreate.
     */
    protected ViewFlipper mainFlipper;
    /**
     * Parent of the grid, the profile header and the magazine frames. It is assigned in
     * setupContentGrid, so updateProfileHeader and populateMagazines require that method to have
     * run.
     */
    protected ViewGroup contentContainer;

    /**
     * The scroll view around the content grid; dragging an item near its edges scrolls it.
     */
    protected View scrollContainer;

    /**
     * Adapter rebuilt on each setupContentGrid call over the session's content guide;
     * onMyFlipboardItemClicked maps a grid tag's row and column to a section through it.
     */
    private MagazineGridAdapter gridAdapter;
    /**
     * Paged grid found inside contentContainer and sized in setupContentGrid to the height of all
     * its rows.
     */
    private PagedDragDropGrid gridView;
    /**
     * Pixel width the grid and the magazine thumbnails are laid out to: the left pane width in TV
     * mode, otherwise the full display width.
     */
    private int gridWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These lookups return null unless a content view holding these ids is in place once
        // super.onCreate returns.
        mainFlipper = (ViewFlipper) findViewById(R.id.main_flipper);
        mainFlipper.setInAnimation(this, R.anim.slide_in_from_right_phone);
        mainFlipper.setOutAnimation(this, R.anim.slide_out_to_left_phone);
        contentFlipper = (FLViewFlipper) findViewById(R.id.content_flipper);

        // Turns on the manager's notifier, whose drawer items and current drawer item are read
        // later by onMyFlipboardItemClicked and showPageAtDepth.
        flipboardManager.getNotifier().setEnabled(true);
    }

    /**
     * Builds the content grid from the session's content guide and sizes it so every item fits at
     * once. It takes its views from the activity layout in TV mode, or from the lazily inflated
     * drawerView otherwise, and stores contentContainer, gridWidth and gridAdapter for later
     * methods. Each call builds a fresh model and adapter.
     */
    public final void setupContentGrid() {

        GridModel model = new GridModel();
        model.setItems(FlipboardManager.instance.getUserSession().getContentGuide());

        FLImageButton btnPrevious;
        // In TV mode the grid sits in the activity's left pane, so its width comes from that
        // pane's dimension rather than from the screen.
        if (FlipboardApplication.instance.isTvMode()) {
            contentContainer = (ViewGroup) findViewById(R.id.content_grid_container);
            gridWidth = getResources().getDimensionPixelSize(R.dimen.left_pane_width);
            btnPrevious = (FLImageButton) findViewById(R.id.previous_button);
            scrollContainer = findViewById(R.id.content_grid_scroll);
        } else {
            // Inflated only on the first call; later calls reuse the same drawer view and its
            // children.
            if(drawerView == null) {
                drawerView = (ContentDrawerView) View.inflate(this, R.layout.drawer_view, null);
            }
            drawerView.setVisibility(View.VISIBLE);
            contentContainer = (ViewGroup) drawerView.findViewById(R.id.drawer_content_container);
            btnPrevious = (FLImageButton) drawerView.findViewById(R.id.actionbar_previous_button);
            scrollContainer = drawerView.scrollView;
            // Full display width in pixels, used as the grid width outside TV mode.
            gridWidth = getWindowManager().getDefaultDisplay().getWidth();
        }

        gridView = (PagedDragDropGrid) contentContainer.findViewById(R.id.nested_grid);

        gridAdapter = new MagazineGridAdapter(this, model, gridView);

        gridView.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.VISIBLE);

        int gridBorder = getResources().getDimensionPixelSize(R.dimen.content_grid_border);
        int numCols = getResources().getInteger(R.integer.content_grid_num_columns);
        // Cells are square, and each column gets an equal share of the width left after the
        // border. For example, 720 px with a 24 px border and 3 columns gives (720 - 24) / 3 = 232
        // px.
        int cellWidth = (gridWidth - gridBorder) / numCols;
        int itemCount = gridAdapter.getItemCount(0);
        // Rounds up so a partial last row still gets space: 7 items in 3 columns give 7 / 3 + 1 =
        // 3 rows, while 6 items give exactly 2.
        int rows = itemCount % numCols == 0 ? itemCount / numCols : itemCount / numCols + 1;
        // Height is the row count times the square cell size, e.g. 3 rows of 232 px give 696 px.
        int h = rows * cellWidth;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, h);
        gridView.setLayoutParams(params);
        // Hands the grid the adapter and the previous-page button found above for the current
        // mode.
        gridView.attach(gridAdapter, btnPrevious);

        // Page size is the cell area's width and the full height computed above.
        gridView.setPageSize(gridWidth - gridBorder, h);
        gridView.setScrollListener(new DrawerScrollListener(this, cellWidth));
    }

    public void onSettingsClicked(View v) {
        // Without an account of their own the user goes straight to the settings; otherwise the
        // account menu offers the settings, the profile and signing out.
        if (FlipboardManager.instance.getUserSession().isAnonymous()) {
            startActivity(new Intent(v.getContext(), SettingsActivity.class));
        } else {
            // Kept in the field so that onKeyDown can dismiss the menu when back is pressed.
            authorDialog = new AuthorDialog(v, R.layout.author_external);
            authorDialog.setColors(getResources().getColor(R.color.white), getResources().getColor(R.color.white));
            authorDialog.setSize(getResources().getDimensionPixelSize(R.dimen.dragdrop_controls_width), getResources().getDimensionPixelSize(R.dimen.dragdrop_controls_height));
            View content = authorDialog.getContentView();
            // Each menu button gets a listener holding this activity and the view that opened the
            // menu.
            content.findViewById(R.id.fb_button).setOnClickListener(new SettingsClickListener(this, v));
            content.findViewById(R.id.create_account_button).setOnClickListener(new UpdateAccountClickListener(this, v));
            content.findViewById(R.id.sign_out_button).setOnClickListener(new SignOutClickListener(this, v));
            authorDialog.show();
        }
    }

    /**
     * Last account menu opened by onSettingsClicked; null until the first one opens. Each new menu
     * replaces the reference without dismissing the previous one.
     */
    AuthorDialog authorDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses an open account menu but still falls through to the superclass, so the
        // key press is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (authorDialog != null && authorDialog.isShowing()) {
                authorDialog.dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the user clicks the My Flipboard section in the drawer, this is how we respond
     * @param v The grid item clicked
     */
    public void onMyFlipboardItemClicked(final View v) {
        // Tags set in this class are magazine thumbnails with row and column both equal to the
        // index, the see all or see more tile with 5, 5, and the profile bottom row with 5, 5.
        final GridItemTag gridItemTag  = (GridItemTag) v.getTag();
        final Bundle args = new Bundle();
        // Every section opened here records the drawer as the source and the profile as the root
        // group.
        args.putString("source", "contentGuide");
        args.putString("rootGroupIdentifier", "profile");

        if (gridItemTag.getType() == GridItemType.DYNAMIC_GRID_ITEM) {
            // Dynamic grid items resolve to a section through the adapter at the tag's row and
            // column.
            openSection(gridAdapter.getSection(gridItemTag.getRow(),
                    gridItemTag.getColumn()),
                    args);
        } else if (gridItemTag.getType() == GridItemType.MY_MAGAZINE_ITEM) {
            // The column is the magazine's index, because populateMagazines tags thumbnail i with
            // (i, i). The size check skips a tag whose index is past the end of the current list.
            List<Magazine> magazines = FlipboardManager.instance.getUserSession().getMagazines();
            if(magazines.size() > gridItemTag.getColumn()) {
                Magazine magazine = magazines.get(gridItemTag.getColumn());
                Section section = FlipboardManager.instance.getUserSession().getSectionById(magazine.remoteId);
                // A magazine not yet in the session gets a new Section from its remote id, title,
                // feed URL and creator; openSection then adds it to the session.
                if (section == null) {
                    section = new Section(magazine.remoteId, magazine.sectionTitle, magazine.feedUrl, magazine.creator, false);
                }
                openSection(section, args);
            } else {
                AppLog.MAIN.info("Magazine item does not exist in position %d", gridItemTag.getColumn());
            }
        } else if (gridItemTag.getType() == GridItemType.MY_PROFILE_ITEM) {
            Account section = FlipboardManager.instance.getUserSession().getAccount("flipboard");
            // Nothing opens when the account is missing or when isChinaRelease is set.
            if (section != null && !FlipboardManager.isChinaRelease) {
                openSection(new Section(section), args);
            }
        } else if (gridItemTag.getType() ==  GridItemType.EDIT_OR_MORE_ITEM){
            // This local drawer view is separate from the field of the same name; it lists the
            // notifier's drawer items under the favorite magazines title.
            ContentDrawerView drawerView = (ContentDrawerView) View.inflate(this, R.layout.drawer_view, null);
            ((FLActionBar) drawerView.findViewById(R.id.actionbar)).configure(true, false);
            List<FeedItem> drawerItems = flipboardManager.getNotifier().getDrawerItems();
            if ( null != drawerItems ){
                drawerView.adapter.setItems(drawerItems);
            }
            drawerView.listView.setOnItemClickListener(this);
            // The action button appears only when the session has at least one favorite.
            if (flipboardManager.getUserSession().getFavorites() != null && !flipboardManager.getUserSession().getFavorites().isEmpty()) {
                drawerView.showActionButton();
            }
            drawerView.setVisibility(View.VISIBLE);
            drawerView.listView.setVisibility(View.VISIBLE);
            drawerView.setTitles(getResources().getString(R.string.favorite_magazines), null);
            // Animated and without clearing the flipper, so the first page stays beneath this one.
            showDrawerView(drawerView, true, false);
        }

    }

    /**
     * Open the LightBoxFragment showing the learn more lightbox type
     */
    public void onLearnMoreButtonClicked(View v) {
        LightBoxFragment fragment = new LightBoxFragment();
        fragment.setLightBoxType(LightBoxType.learn_more);
        fragment.show(getSupportFragmentManager(), "light_box");
    }

    /**
     * Updates the profile header (the pieces up top, with My Flipboard)
     * And populates the "My flipboard" magazine thumbnails if we are logged in.
     */
    public final void updateProfileHeader() {
        // When offline, only a message is shown; neither the header nor the login button is
        // touched, so whatever was drawn before stays.
        if (!NetworkStatus.Connectivity.isConnected()) {
            FlipToast.showMessage(this, getString(R.string.offline_message));
        } else {
            final SectionStore section = FlipboardManager.instance.getUserSession();
            // With the account present, the profile header and the magazines are filled; without
            // it, only the login button is shown with its label.
            if (section.hasAccount("flipboard")) {
                View profileContainer = contentContainer.findViewById(R.id.myflipboard_item);
                profileContainer.setVisibility(View.VISIBLE);
                // In TV mode the magazines label inside the profile container is hidden.
                if (FlipboardApplication.instance.isTvMode()) {
                    View l = profileContainer.findViewById(R.id.magazines_section_label);
                    l.setVisibility(View.GONE);
                }

                FLImageView avatarImageView = (FLImageView) profileContainer.findViewById(R.id.avatar_image);
                Account account = section.getAccount("flipboard");
                avatarImageView.clearImage();
                // With no profile image the default avatar is used. clear() above makes sure an
                // earlier image does not stay behind.
                if (account.getProfileImage() != null) {
                    avatarImageView.setImageUrl(account.getProfileImage());
                } else {
                    avatarImageView.setBackgroundResource(R.drawable.default_avatar);
                }
                avatarImageView.setVisibility(View.VISIBLE);
                FLStaticTextView nameTextView = (FLStaticTextView) profileContainer.findViewById(R.id.profile_name);
                FLStaticTextView title2TextView = (FLStaticTextView) profileContainer.findViewById(R.id.title2);
                FLStaticTextView subtitleTextView = (FLStaticTextView) profileContainer.findViewById(R.id.subtitle);
                // A missing or empty name hides the name view instead of showing blank text.
                if (account.getName() != null && account.getName().length() != 0) {
                    nameTextView.setText(account.getName());
                } else {
                    nameTextView.setVisibility(View.GONE);
                }
                // Without a description, the screen name moves to the subtitle line and the second
                // title is hidden. With a description, the screen name fills the second title and
                // the description fills the subtitle.
                if (account.getInfo().description == null || account.getInfo().description.length() == 0) {
                    subtitleTextView.setText(account.getScreenName());
                    title2TextView.setVisibility(View.GONE);
                } else {
                    title2TextView.setText(account.getScreenName());
                    subtitleTextView.setText(account.getInfo().description);
                }

                View bottomRow = contentContainer.findViewById(R.id.bottom_feedback_row);
                // The profile tag routes a click on the bottom row into onMyFlipboardItemClicked's
                // profile branch, which does not read the 5, 5 position.
                bottomRow.setTag(
                        new GridItemTag(GridItemType.MY_PROFILE_ITEM, 5, 5));


                // Registers a listener holding this activity for account changes; onDestroy and
                // onSignOut clear it by setting null.
                section.setAccountListener(new DrawerRefreshListener(this));

                // Magazines are rebuilt on every header update; populateMagazines empties both
                // frames first, so repeated calls do not pile up.
                populateMagazines();

            } else {
                ViewGroup loginButton = (ViewGroup) contentContainer.findViewById(R.id.login_button);
                FLTextView titleTextView = (FLTextView) loginButton.findViewById(R.id.title);
                // The login label depends only on isChinaRelease.
                if (FlipboardManager.isChinaRelease) {
                    titleTextView.setText(R.string.login_china);
                } else {
                    titleTextView.setText(R.string.login_to_flipboard);
                }
                loginButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the top frame with up to three magazine thumbnails and the bottom frame with up to two
     * more, then appends one extra tile labelled see all or see more. Nothing is drawn when
     * isChinaRelease is set. The method reads contentContainer and gridWidth from
     * setupContentGrid.
     */
    final void populateMagazines() {
        if (!FlipboardManager.isChinaRelease) {
            FLStaticTextView toGetStartedText1;

            toGetStartedText1 = (FLStaticTextView) contentContainer.findViewById(R.id.magazines_label);

            int borderWidth = getResources().getDimensionPixelSize(R.dimen.content_grid_border);
            int numCols = getResources().getInteger(R.integer.content_grid_num_columns);
            //dimension that is available to allot for the magazine images.
            int magazineLargeThumbnailSize = (gridWidth - (numCols + 1) * borderWidth) / numCols;

            ViewGroup top3Frame = (ViewGroup) contentContainer.findViewById(R.id.top_magazines);
            ViewGroup bottom2Frame = (ViewGroup) contentContainer.findViewById(R.id.bottom_magazines);
            // Both frames are emptied first so a repeated call starts from nothing.
            top3Frame.removeAllViews();
            bottom2Frame.removeAllViews();

            List<Magazine> magazines = FlipboardManager.instance.getUserSession().getMagazines();

            ViewGroup getStartedSection = (ViewGroup) contentContainer.findViewById(R.id.myflipboard_get_started_magazines_waitMessage);
            // With no magazines, the wait message replaces the label and the top frame is hidden;
            // the method returns before adding any tile, including the see all tile.
            if (magazines.isEmpty()) {
                getStartedSection.setVisibility(View.VISIBLE);
                toGetStartedText1.setVisibility(View.GONE);

                top3Frame.setVisibility(View.GONE);
                /*Show the get started magazine section*/
                return;
            } else { // Magazines do exist so we don't want to show that bit
                /*Hide the get started section*/
                getStartedSection.setVisibility(View.GONE);
                toGetStartedText1.setVisibility(View.VISIBLE);
            }
            // Loop bound, lowered inside the loop so that at most five thumbnails are added.
            int numberMagazines = magazines.size();

            top3Frame.setVisibility(View.VISIBLE);

            // All thumbnails share this one params object: a square of the thumbnail size plus 12
            // px of extra height, e.g. 208 by 220 px.
            LinearLayout.LayoutParams cellParam = new LinearLayout.LayoutParams(magazineLargeThumbnailSize,
                    magazineLargeThumbnailSize + 12);
            // The gap goes on the side facing the next thumbnail: the left in right-to-left
            // layouts, the right otherwise.
            if (AndroidUtil.isRightToLeft()) {
                cellParam.leftMargin  = borderWidth;
            } else {
                cellParam.rightMargin = borderWidth;
            }
            cellParam.topMargin   = borderWidth;

            for (int i = 0; i < numberMagazines; i++) {
                View magazineThumbnail = View.inflate(this, R.layout.magazine_thumbnail, null);
                magazineThumbnail.setLayoutParams(cellParam);
                magazineThumbnail.requestLayout();
                FLImageView thumbnail = (FLImageView) magazineThumbnail.findViewById(R.id.recent_usage_thumbnail);
                FLStaticTextView sectionTitleTextView = (FLStaticTextView) magazineThumbnail.findViewById(R.id.recent_usage_title_label);

                Magazine magazine = magazines.get(i);

                // A magazine with an image gets the edge shadow; one without gets no foreground,
                // no image and the default cover color.
                if (magazine.getImage() != null) {
                    thumbnail.setForeground(thumbnail.getResources().getDrawable(R.drawable.magazine_edge_shadow_drawable));
                    thumbnail.setImage(magazine.getImage());
                } else {
                    thumbnail.setForeground(null);
                    thumbnail.clearImage();
                    thumbnail.setBackgroundColor(getResources().getColor(R.color.cover_background_default_color));
                }
                sectionTitleTextView.setText(magazine.title);

                // A private magazine shows the visibility icon as it is. A non-private magazine
                // owned by another user shows the collaboration overlay instead, and the user's
                // own non-private magazine shows neither.
                String currentUserId = flipboardManager.getUserSession().uid;
                if (magazine.visibility.equalsIgnoreCase("private")) {
                    ImageView privateIcon = (ImageView) magazineThumbnail.findViewById(R.id.visibility_icon);
                    privateIcon.setVisibility(View.VISIBLE);
                }
                else if (!magazine.owner.userId.equals(currentUserId)){
                    ImageView colabIcon = (ImageView) magazineThumbnail.findViewById(R.id.visibility_icon);
                    colabIcon.setImageResource(R.drawable.mymagazines_overlay_collab);
                    colabIcon.setVisibility(View.VISIBLE);
                }

                // Row and column both hold the index, which onMyFlipboardItemClicked uses to look
                // the magazine up again.
                magazineThumbnail.setTag(new GridItemTag(GridItemType.MY_MAGAZINE_ITEM, i, i));

                // Indexes 0 to 2 go to the top frame and the rest to the bottom frame.
                if (i < 3) {
                    top3Frame.addView(magazineThumbnail);
                } else {
                    // On reaching the bottom frame, the loop bound drops to at most five. With 7
                    // magazines, i = 3 sets it to 5 and the loop stops after i = 4; with 4
                    // magazines it becomes 4 and the loop ends after i = 3.
                    numberMagazines = magazines.size() < 5 ? magazines.size() : 5;
                    bottom2Frame.addView(magazineThumbnail);
                    bottom2Frame.setVisibility(View.VISIBLE);
                }
            }

            // Extra tile after the magazines, tagged EDIT_OR_MORE_ITEM so a tap opens the favorite
            // magazines page in onMyFlipboardItemClicked.
            View magazineThumbnail = View.inflate(this, R.layout.magazine_thumbnail, null);
            FLImageView thumbnail = (FLImageView) magazineThumbnail.findViewById(R.id.recent_usage_thumbnail);
            thumbnail.setForeground(null);
            thumbnail.clearImage();
            thumbnail.setBackgroundColor(getResources().getColor(R.color.cover_background_default_color));

            magazineThumbnail.setLayoutParams(cellParam);
            thumbnail.requestLayout();
            FLStaticTextView seeMagazineButtonLabel = (FLStaticTextView) magazineThumbnail.findViewById(R.id.recent_usage_more_label);
            seeMagazineButtonLabel.setVisibility(View.VISIBLE);
            magazineThumbnail.setTag(new GridItemTag(GridItemType.EDIT_OR_MORE_ITEM, 5, 5));

            /* If the magazines are more than 5 , show a see more button*/
            if(magazines.size() > 5){
                // With more than five magazines, e.g. 7, the bottom frame holds two thumbnails
                // plus this see more tile.
                seeMagazineButtonLabel.setText(getResources().getString(R.string.see_more));
                bottom2Frame.addView(magazineThumbnail);

            }else{
                /* if there are 5 magazines or fewer, then show a see all button */
                seeMagazineButtonLabel.setText(getResources().getString(R.string.see_all));
                // With 1 or 2 magazines, the top frame has room, so the see all tile joins them
                // there. With 3 to 5, the tile goes to the bottom frame, which is made visible for
                // the case of exactly 3.
                if(magazines.size() < 3){
                    top3Frame.addView(magazineThumbnail);
                }else{
                    bottom2Frame.addView(magazineThumbnail);
                    bottom2Frame.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Restores from the pending bundle when there is no saved instance state and a restore is pending.
     */
    protected final void restoreFromBundle(Bundle savedInstanceState) {
        // Only a fresh start without system-saved state replays the bundle stored by onStop, and
        // only when the notifier reports a pending restore. Both pending fields are then cleared
        // so the bundle is applied once.
        if (savedInstanceState == null && flipboardManager.getNotifier().hasPendingRestore()) {
            if (FlipboardManager.instance.pendingBundle != null) {
                onRestoreInstanceState(FlipboardManager.instance.pendingBundle);
                FlipboardManager.instance.pendingBundle = null;
                FlipboardManager.instance.pendingSectionItems = null;
            }
        }
    }

    /**
     * A signed-in user gets a drawer page for that service, whose sections load asynchronously,
     * with an add button; an anonymous user gets the login page. Either page is pushed onto the
     * content flipper with the same action bar setup.
     */
    public void onAccountHeaderClicked(View v) {
        log.debug("Clicked on account header");
        View contentView;
        if (!FlipboardManager.instance.getUserSession().isAnonymous()) {
            ConfigService flipboard = FlipboardManager.instance.getOrCreateService("flipboard");
            ContentDrawerView cdv = (ContentDrawerView) View.inflate(this, R.layout.drawer_view, null);
            cdv.setFeedId(flipboard.id);
            cdv.setTitles(flipboard.getTitle(), null);
            loadServiceSections(cdv, flipboard,null);
            cdv.showAddButton();
            contentView = cdv;
        } else {
            contentView = View.inflate(this, R.layout.login_view, null);
        }

        ((FLActionBar) contentView.findViewById(R.id.actionbar)).configure(true, false);
        contentFlipper.addViewAndShow(contentView);
    }

    public void onAddSectionClicked(View v) {
        FeedItem item = (FeedItem) v.getTag();
        if (item != null) {
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            // The tapped view fades out over 400 ms and is hidden at once.
            anim.setDuration(400);
            v.startAnimation(anim);
            v.setVisibility(View.GONE);
            // Clearing the tag makes a second tap on the same view find null and do nothing.
            v.setTag(null);
            Section section = Section.fromFeedItem(item);
            if (section != null) {
                FlipToast.showPopup(this, getResources().getString(R.string.adding_section));
                // The section is opened in a background task after the popup message; a feed item
                // that gives no section only fades the view.
                FlipboardManager.instance.executeBackground(new OpenSectionTask(this, section));
            }
        }
    }

    /**
     * Opens the section built from the brick's feed item and records the brick as the root group.
     */
    public void onBrickClicked(View brickView) {
        FeedItem item = (FeedItem) brickView.getTag();
        Section section = Section.fromFeedItem(item);
        Bundle args = new Bundle();
        args.putString("source", "contentGuide");
        args.putString("rootGroupIdentifier", "contentBrick");
        openSection(section, args);
    }

    /**
     * Only a magazine the session knows by the item's id gets a confirmation dialog; the dialog's
     * listener receives that id and the drawer item so it can remove them.
     */
    public void onRemoveButtonClicked(View v) {
        log.debug("onRemoveButtonClicked");
        FeedItem drawerItem = (FeedItem) v.getTag();
        ItemWithId item = (ItemWithId) drawerItem;
        if (item != null && item.id != null) {
            String sectionId = item.id;
            Magazine sectionToUnsubscribe = FlipboardManager.instance.getUserSession().getMagazine(sectionId);
            if (sectionToUnsubscribe != null) {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setTitle(this.getString(R.string.remove_confirm_title));
                dialog.setMessage(StringUtil.format(this.getString(R.string.remove_confirm_message), sectionToUnsubscribe.title));
                dialog.setPositiveButton(R.string.ok);
                dialog.setNegativeButton(R.string.get_back);

                dialog.setListener(new RemoveSectionDialog(this, sectionId, drawerItem));
                dialog.show(getSupportFragmentManager(), "remove_account");
            }
        }
    }


    /**
     * Asks before unsubscribing from the account with the given service id. A null id does
     * nothing, and an unknown account skips the dialog but still logs. The message shows the title
     * of the account's service.
     */
    public final void showUnsubscribeDialog(String serviceId) {
        if (serviceId != null) {
            Account account = FlipboardManager.instance.getUserSession().getAccount(serviceId);
            if (account != null) {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setTitle(this.getString(R.string.unsubscribe_confirm_title));
                ConfigService service = FlipboardManager.instance.getOrCreateService(account.getServiceName());
                dialog.setMessage(StringUtil.format(this.getString(R.string.unsubscribe_confirm_message), service.getTitle()));
                dialog.setPositiveButton(R.string.action_unsubscribe);
                dialog.setNegativeButton(R.string.unsubscribe_cancel);
                dialog.setListener(new UnsubscribeDialog(this, serviceId));
                dialog.show(getSupportFragmentManager(), "remove_account");
            }
            log.debug("User wants to unsubscribe from account");
        }
    }

    /**
     * Sections queued by addPendingSection for an update when the activity is destroyed; cleared
     * on sign-out or once that update starts.
     */
    private List<Section> pendingSections;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SectionStore store = FlipboardManager.instance.getUserSession();
        // Detached first so account changes no longer reach this activity.
        store.setAccountListener(null);

        // The update runs only when the session has pending updates, sections are queued, the
        // device is online and feeds are not frozen; otherwise the queue is left as it is.
        if (store.hasPendingUpdates() && pendingSections != null && NetworkStatus.Connectivity.isConnected()) {
            if (!FlipboardManager.instance.isFeedsFrozen()) {
                FeedUpdateTask task = FlipboardManager.instance.getSelf().newUserRequest(store, true);
                // Sections that are already loaded are skipped, so only unloaded ones go into the
                // request.
                for (Section section : this.pendingSections) {
                    if (!section.isLoaded()) {
                        task.addSection(section);
                    }
                }
                task.start();
                pendingSections = null;
            }
        }
    }

    @Override
    protected void onStop() {
        // State is saved into the manager on every stop, so restoreFromBundle can replay it if the
        // activity starts again without system-saved state.
        Bundle instanceState = new Bundle();
        onSaveInstanceState(instanceState);
        FlipboardManager.instance.pendingBundle = instanceState;

        super.onStop();
    }

    /**
     * Navigation event in progress: begun on resume, submitted on pause, and written to by
     * putSelectionPath and onItemClick.
     */
    private UsageEvent usageEvent;

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts a new event with a tap count of zero.
        trackDrawerSelected(0);
    }

    /**
     * Replaces any current event without submitting it, so a caller that needs the old one
     * recorded calls endUsageEvent first, as onItemClick does.
     */
    private void trackDrawerSelected(int tap) {
        usageEvent = new UsageEvent("navigation");
        usageEvent.set("type", "drawerSelected");
        usageEvent.set("tap", tap);
    }

    @Override
    protected void onPause() {
        endUsageEvent();
        super.onPause();
    }

    private void endUsageEvent() {
        if (usageEvent != null) {
            // Duration is the time since the event's start, in milliseconds. The field still
            // points to the submitted event until the next resume replaces it.
            usageEvent.duration = System.currentTimeMillis() - usageEvent.startTime;
            usageEvent.submit();
        }
    }

    /**
     * Redraws the profile header and magazines after the accounts changed.
     */
    final void refreshDrawer() {
        updateProfileHeader();
    }

    /**
     * Shows a short message over the drawer.
     */
    final void showMessage(String message) {
        FlipToast.showMessage(this, message);
    }

    /**
     * Called when the user signs out from the drawer, before the app restarts at the first run:
     * the sections queued for an update belong to the signed-out user.
     */
    public final void onSignOut() {
        pendingSections = null;
        FlipboardManager.instance.getUserSession().setAccountListener(null);
    }

    /**
     * Starts a sync of the user's sections and accounts with the server.
     */
    public static void startSync(final Activity activity) {
        // When offline, a message is shown only if the caller is a FlipboardActivity, the type
        // FlipToast is given here. When online, a sync starts only if nothing is already observing
        // the session.
        SectionStore userSession = FlipboardManager.instance.getUserSession();
        if (!NetworkStatus.Connectivity.isConnected()) {
            if (activity instanceof FlipboardActivity) {
                FlipToast.showMessage((FlipboardActivity) activity, activity.getString(R.string.offline_message));
            }
        } else if (!userSession.hasObservers()) {
            userSession.startSync();
        }
    }

    /**
     * Creates the queue on first use; the same section can be queued more than once.
     */
    final void addPendingSection(Section section) {
        if (pendingSections == null) {
            pendingSections = new ArrayList<Section>(4);
        }
        pendingSections.add(section);
    }

    /**
     * Title of the drawer page shown now; openSection records it as the first step of the
     * selection path.
     */
    protected abstract String getCurrentTitle();

    /**
     * When this returns true, openSection records "Accounts" and the service name instead of the
     * current title.
     */
    protected abstract boolean isFavoritesSelected();


    /**
     * Opens a section's activity, or shows a no-network message when offline. It first records the
     * selection path and adds the section to the session when no section with its raw id is
     * stored. In TV mode it also closes the drawer and asks the section activity to finish the
     * others.
     */
    public final void openSection(Section section, final Bundle args) {
        if (!NetworkStatus.Connectivity.isConnected()) {
            FlipToast.showMessage(this, getString(R.string.flip_error_no_network));
        } else {
            String sectionTitle = getCurrentTitle();
            boolean isFeedSelected = isFavoritesSelected();
            // For example, with favorites selected the path is ["Accounts", section title, section
            // id] plus the service name; otherwise it is [current title, section title, section
            // id] with no service.
            putSelectionPath(isFeedSelected ? "Accounts" : sectionTitle, section.getTitle(), section.getSectionId(), isFeedSelected ? section.getServiceName() : null);

            Intent intent = section.createIntent(this, args);
            intent.putExtra("update_section_if_needed", true);
            if (FlipboardApplication.instance.isTvMode()) {
                closeWithAnimation();
                intent.putExtra("should_finish_other_section_activites", true);
            }

            // The lookup uses the raw id, so a section already stored is not added again.
            if(flipboardManager.getUserSession().getSectionById(section.getRawSectionId())==null){
                flipboardManager.getUserSession().addSection(section);
            }

            startActivity(intent);
        }
    }

    /**
     * Lets each subclass close the drawer with its own animation; called here before opening a
     * section in TV mode and before a service login.
     */
    public abstract void closeWithAnimation();

    /**
     * Writes [drawer item, item name, item id] to the current event; when there is no event,
     * nothing is recorded. The service is set only when it is given.
     */
    private void putSelectionPath(String drawerItem, String selectedItemName, String selectedItemId, String service) {
        if (usageEvent != null) {
            Object[] selectionPath = {drawerItem, selectedItemName, selectedItemId};
            usageEvent.set("selectionPath", selectionPath);

            if (service != null) {
                usageEvent.set("service", service);
            }
        }
    }


    public void login(View v) {
        log.debug("login, %s", v);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void createAccount(View v) {
        log.debug("createAccount, %s", v);
        Intent intent = new Intent(this, CreateAccountActivity.class);
        // Request code 7737 ties the result back to onActivityResult.
        startActivityForResult(intent, 7737);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful account creation closes the drawer; any other result or request only passes
        // through to the superclass.
        if (requestCode == 7737) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void consume(View v) {
    }

    /**
     * Forwards to the social card fragment that onItemClick adds under the "social_card" tag;
     * nothing happens when none is attached.
     */
    public void send(View v) {
        CommentaryFragment fragment = (CommentaryFragment) getSupportFragmentManager().findFragmentByTag("social_card");
        if (fragment != null) {
            fragment.send(v);
        }
    }
    
    @Override
    public boolean onSearchRequested() {
        /** Make sure the first page, which holds the search box, is the one shown */
        if (!contentFlipper.isFirstChildShown()) {
            // With more than two pages, every page between the first and the last is removed, e.g.
            // 4 pages keep indexes 0 and 3, and the flipper returns to the first. With two pages,
            // removeCurrentAndAfter handles it.
            if (contentFlipper.getChildCount() > 2) {
                contentFlipper.removeViews(1, contentFlipper.getChildCount()-2);
                contentFlipper.resetToFirstChild();
            } else {
                contentFlipper.removeCurrentAndAfter();
            }
        }
        View contentView = contentFlipper.getCurrentView();
        if (contentView != null) {
            // Focus goes to the search box only when the shown page contains one.
            View searchEditText = contentView.findViewById(R.id.searchText);
            if (searchEditText != null) {
                    searchEditText.requestFocus();
                }
            }
        // The search request is always reported as handled.
        return true;
    }

    @Override
    final String getPageId() {
        return "content_guide";
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        FeedItem feedItem = (FeedItem) adapterView.getAdapter().getItem(i);
        // A limited-access item without a service name does nothing.
        if (feedItem.isLimitedAccess()) {
            if (feedItem.getServiceName() != null) {
                FlipboardManager.instance.showLimitedAccessAlert(this, feedItem.getServiceName(), true, null);
            }
        } else {
            if (usageEvent != null) {
                // Counts taps on the current event: a positive count goes up by one, and a missing
                // or zero count becomes 1, so 0 after a resume becomes 1, then 2.
                if (usageEvent.get("tap") != null && ((Integer) usageEvent.get("tap")) > 0) {
                    usageEvent.set("tap", new Integer(((Integer) usageEvent.get("tap")) + 1));
                } else {
                    usageEvent.set("tap", new Integer(1));
                }
            }
            if (feedItem.getChildren() != null) {
                createDrawerView(feedItem, true);
            } else {
                switch (feedItem.getItemType()) {
                    case 5:
                        ConfigService account = (ConfigService) feedItem;

                        // A subscribed account opens its sections page. The service with the id
                        // checked below opens the login page in place, and any other service
                        // starts a login activity.
                        if (FlipboardManager.instance.getUserSession().getAccount(account.id) != null) {
                            // A new event is started when none exists so the tap count below can
                            // be read.
                            if (usageEvent == null) {
                                trackDrawerSelected(0);
                            }
                            // The tap count is read, the event is submitted with the account
                            // selection, and a new event begins with the same count, so counting
                            // carries on.
                            int tap = usageEvent.get("tap") != null ? (Integer) usageEvent.get("tap") : 0;
                            putSelectionPath("Accounts", account.getTitle(), account.id, account.getTitle());
                            endUsageEvent();
                            trackDrawerSelected(tap);
                            ContentDrawerView cdv = (ContentDrawerView) View.inflate(this, R.layout.drawer_view, null);
                            cdv.setFeedId(account.id);
                            cdv.showAddButton();
                            cdv.showUnsubscribeButton();
                            contentFlipper.addViewAndShow(cdv);
                            ((FLActionBar) cdv.findViewById(R.id.actionbar)).configure(true, false);
                            // Depending on limitedAccess, the page either loads the service's
                            // sections or shows the limited access message with loading turned
                            // off, the empty view shown and the progress bar hidden.
                            if (account.limitedAccess) {
                                // show this service's sections
                                loadServiceSections(cdv, account, null);
                            } else {
                                FLStaticTextView tv = (FLStaticTextView) cdv.findViewById(R.id.text);
                                // The message format receives the account title three times.
                                tv.setText(StringUtil.format(getString(R.string.limited_access_alert_message),
                                        account.getTitle(), account.getTitle(), account.getTitle()));

                                cdv.loadEnabled = false;

                                View emptyView = cdv.findViewById(R.id.empty_view);
                                emptyView.setVisibility(View.VISIBLE);

                                View progressBar = cdv.findViewById(R.id.progress_bar);
                                progressBar.setVisibility(View.GONE);
                            }
                            cdv.setTitles(account.getTitle(), account.getSubtitle());

                            cdv.listView.setOnItemClickListener(this);

                            // Makes sure the new page is the displayed child.
                            contentFlipper.setDisplayedChild(contentFlipper.indexOfChild(cdv));
                        } else if (account.id.equals("flipboard")) {
                            ServiceLogin.log.debug("Oh please record the user for authentication");
                            View contentView = View.inflate(this, R.layout.login_view, null);
                            ((FLActionBar) contentView.findViewById(R.id.actionbar)).configure(true, false);
                            contentFlipper.addView(contentView);
                            contentFlipper.setDisplayedChild(contentFlipper.indexOfChild(contentView));
                        } else {
                            ServiceLogin.log.debug("Navigating to log in for account");
                            // Offline, the login activity is not started and only a message is
                            // shown.
                            if (!NetworkStatus.Connectivity.isConnected()) {
                                FlipToast.showMessage(this, getString(R.string.flip_error_no_network));
                            } else {
                                Intent loginIntent = new Intent(this, ServiceLoginActivity.class);
                                loginIntent.putExtra("service", account.id);
                                loginIntent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialPane");
                                putSelectionPath("Accounts", account.getTitle(), account.id, account.getTitle());
                                // The drawer closes before the login activity starts.
                                closeWithAnimation();
                                startActivity(loginIntent);
                            }
                        }
                        break;
                    case 9:
                        SearchSectionGroup searchSectionGroup = (SearchSectionGroup) feedItem;
                        // Search groups expand in place; no page is pushed.
                        searchSectionGroup.expand();
                        break;
                    case 4:
                        Section section = Section.fromFeedItem(feedItem);
                        Bundle args = new Bundle();
                        args.putString("source", "contentGuide");
                        args.putString("rootGroupIdentifier", "contentItem");
                        openSection(section, args);
                        break;
                    case 8:
                        FolderItem folderItem = (FolderItem) feedItem;
                        // A folder item of type "feed" opens its section. One of type "folder"
                        // with a name pushes a page listing the service's sections in that folder,
                        // and other types do nothing.
                        if (folderItem.type.equals("feed")) {
                            section = Section.fromFeedItem(feedItem);
                            args = new Bundle();
                            args.putString("source", "contentGuide");
                            args.putString("rootGroupIdentifier", "contentItem");
                            openSection(section, args);
                        } else if (folderItem.type.equals("folder") && folderItem.folderName != null) {
                            ConfigService service = FlipboardManager.instance.getOrCreateService(folderItem.service);
                            ContentDrawerView cdv = (ContentDrawerView) View.inflate(this, R.layout.drawer_view, null);
                            cdv.listView.setOnItemClickListener(this);
                            ((FLActionBar) cdv.findViewById(R.id.actionbar)).configure(true, false);
                            contentFlipper.addViewAndShow(cdv);
                            loadServiceSections(cdv, service, folderItem.folderName);
                        }
                        break;
                    case 11:
                        FeedItem2 comment = (FeedItem2) feedItem;
                        // An item whose action is not "follow" and that has replies opens a social
                        // card for the first reply, with a section for the first author, on a new
                        // flipper page. Otherwise the first author's section is added to the
                        // session and opened as an activity.
                        if (!comment.action.equals("follow") && comment.replies != null && !comment.replies.isEmpty()) {
                            Author2 profile = comment.authors.get(0);
                            FeedItem2 commentary = comment.replies.get(0);
                            Section socialSection = new Section(profile);
                            CommentaryFragment socialCard = new CommentaryFragment();
                            socialCard.setItem(commentary);
                            socialCard.setSection(socialSection);
                            socialCard.setShowMainItem();

                            ViewGroup socialCardView = (ViewGroup) View.inflate(this, R.layout.social_card_activity, null);
                            contentFlipper.addViewAndShow(socialCardView);
                            // This tag must match the one that send looks up.
                            getSupportFragmentManager().beginTransaction().add(R.id.flip_carddialog2_layout, socialCard, "social_card").commit();
                        } else if (comment.authors != null && !comment.authors.isEmpty()) {
                            Author2 reader = comment.authors.get(0);
                            Section readersSection = new Section(reader);
                            flipboardManager.getUserSession().addSection(readersSection);

                            Bundle extras = new Bundle();
                            extras.putString("source", "contentGuide");
                            extras.putString("rootGroupIdentifier", "notifications");
                            Intent createIntent = readersSection.createIntent(this, extras);
                            startActivity(createIntent);
                        }
                }
            }
        }
    }

    /**
     * Builds a drawer page for a feed item, shows it and returns the page shown. Profile group
     * items instead rebuild the grid and header and show the shared drawerView, hiding the freshly
     * inflated one.
     */
    protected final ContentDrawerView createDrawerView(FeedItem feedItem, boolean animate) {
        FeedItem item = feedItem;
        String title = null;
        ContentDrawerView cdv = (ContentDrawerView) View.inflate(this, R.layout.drawer_view, null);

        if (item != null && item.getGroupType() != null && item.getGroupType().equalsIgnoreCase(getResources().getString(R.string.profile_section_identifier))) {
            setupContentGrid();
            updateProfileHeader();

            cdv.setVisibility(View.GONE);
            drawerView.setTitles(item.getTitle(), item.getSubtitle());
            drawerView.setFeedId(item.getServiceName());
            drawerView.postMessage(null);

            showDrawerView(drawerView, animate, false);

            return drawerView;
        }

        // Category items, item type 3, use the category's own title in place of the item title.
        if (item.getItemType() == 3) {
            Category category = (Category) item;
            title = category.title;
        }

        cdv.setTitles(title == null ? item.getTitle() : title, item.getSubtitle());
        cdv.setFeedId(item.getServiceName());
        FLActionBar actionBar = (FLActionBar) cdv.findViewById(R.id.actionbar);
        actionBar.configure(true, false);
        cdv.adapter.setItems(item.getChildren());
        cdv.listView.setOnItemClickListener(this);
        // Hides the grid drawer while a list page stands in front of it.
        if (drawerView != null) {
            drawerView.setVisibility(View.GONE);
        }

        if (item.getItemType() == 3) {
            Category category = (Category) feedItem;
            // The favorites category posts a null message and shows the action button.
            if (category.categoryId != null && category.categoryId.equals(FAVORITES_ID)) {

                cdv.postMessage(null);

                if (item.getGroupType() == null || !item.getGroupType().equalsIgnoreCase(getResources().getString(R.string.profile_section_identifier))) {
                    cdv.showActionButton();
                }
            }
        }

        // Animated pages use addViewAndShow; otherwise the page is added and selected directly.
        if (animate) {
            contentFlipper.addViewAndShow(cdv);
        } else {
            contentFlipper.addView(cdv);
            contentFlipper.setDisplayedChild(contentFlipper.indexOfChild(cdv));
        }

        return cdv;
    }

    /*
    * Shows the given drawer view in the content flipper
    */
    public final void showDrawerView(ContentDrawerView drawerView, boolean animate, boolean removeAllViewsFromFlipper) {
        FLActionBar actionBar = (FLActionBar) drawerView.findViewById(R.id.actionbar);
        actionBar.configure(true, false);

        // Clears either every page or all pages but the first, then adds the given view and shows
        // it. For example, with 3 pages and false, indexes 1 and 2 go, leaving the first page
        // beneath the new one.
        if (removeAllViewsFromFlipper) {
            contentFlipper.removeAllViews();
        } else {
            if(contentFlipper.getChildCount() > 1) {
                contentFlipper.removeViews(1, contentFlipper.getChildCount() - 1);
            }
        }

        if (animate) {
            contentFlipper.addViewAndShow(drawerView);
        } else {
            contentFlipper.addView(drawerView);
            contentFlipper.setDisplayedChild(contentFlipper.indexOfChild(drawerView));

        }
    }

    /**
     * Rebuilds the page for the notifier's current drawer item without animation, keeping only the
     * first page beneath it. A depth above 1 selects the row that many from the end, e.g. 10 rows
     * and depth 3 select row 7. An item without children changes nothing.
     */
    protected final void showPageAtDepth(int depth) {
        FeedItem item = flipboardManager.getNotifier().getCurrentDrawerItem();
        if (item.getChildren() != null) {
            if(contentFlipper.getChildCount() > 1) {
                contentFlipper.removeViews(1, contentFlipper.getChildCount() - 1);
            }
            ContentDrawerView view = createDrawerView(item, false);
            if(depth > 1) {
                view.listView.setSelection(view.listView.getCount() - depth);
            }
        }
    }

    /**
     * Queries server for the service list.
     */
    private void loadServiceSections(ContentDrawerView cdv, ConfigService service,String folderName) {
        SectionStore existingSection = FlipboardManager.instance.getUserSession();
        // The callback receives the page and the service so the results can fill that page; a null
        // folder name asks for the service's sections without a folder.
        FlipboardManager.instance.getSelf().fetchServiceSections(existingSection, service,folderName, new ShareFetchCallback(this, cdv, service));
    }

    public void onSectionUpdated(String sectionId) {

        // Logs out the service with that id, then calls removeCurrentAndAfter on the flipper.
        FlipboardManager.instance.logoutService(sectionId);

        contentFlipper.removeCurrentAndAfter();
    }

    // Messages to the outside world
    public static void openContentDrawer(final Activity activity) {
        // Opens the drawer without the account page flag.
        openContentDrawer(activity, false);
    }

    public static void openContentDrawerOnAccount(final Activity activity) {
        openContentDrawer(activity, true);
    }

    /**
     * Opens the drawer on favorites and passes the position as an extra.
     */
    public static void openFavorites(final Activity activity, int position) {
        Intent i = createIntent(activity);
        i.putExtra("open_in_favorites", true);
        i.putExtra("favorites_position", position);
        startWithIntent(activity, i);
    }

    public static void openNotifications(final Activity activity) {
        Intent i = createIntent(activity);
        i.putExtra("open_in_notifications", true);
        startWithIntent(activity, i);
    }

    public static void openSearch(final Activity activity) {
        Intent i = createIntent(activity);
        i.putExtra("search_requested", true);
        startWithIntent(activity, i);
    }

    public static void openAccount(final Activity activity) {
        Intent i = createIntent(activity);
        ActionTracker.instance.track("openedContentGuide");
        i.putExtra("open_in_account", true);
        // Unlike the other openers, the account opener also sets the new-task and single-top
        // flags.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startWithIntent(activity, i);
    }

    // Opens the content drawer, optionally on the accounts page
    public static void openContentDrawer(final Activity activity, boolean shouldAnimateToAccount) {
        // Both openContentDrawer overloads track the open; the account flag is added only when
        // asked for.
        Intent i = createIntent(activity);
        ActionTracker.instance.track("openedContentGuide");
        if (shouldAnimateToAccount) {
            i.putExtra("open_in_account", true);
        }

        startWithIntent(activity, i);

    }

    private static Intent createIntent(final Activity activity) {
        // TV mode opens the tablet subclass, otherwise the phone one.
        Class content_drawer_class = FlipboardApplication.instance.isTvMode() ? ContentDrawerTabletActivity.class : ContentDrawerPhoneActivity.class;
        Intent intent = new Intent(activity, content_drawer_class);
        return intent;
    }

    private static void startWithIntent(final Activity activity, Intent i) {
        // When the caller is a FeedActivity with an origin section, that section's raw id goes
        // with the intent.
        if (activity instanceof FeedActivity) {
            // Set Origin Section
            FeedActivity fa = (FeedActivity) activity;
            if (fa.originSection != null) {
                i.putExtra("extra_origin_section_id", fa.originSection.getRawSectionId());
            }
        }
        activity.startActivity(i);
        if (FlipboardApplication.instance.isTvMode()) {
            // In TV mode the drawer fades in.
            activity.overridePendingTransition(R.anim.fade_in, -1);
        }

    }

    // Message to outside world - this is to open the drawer to a particular path
    public static void openSelectionPath(final Activity activity, String selectionPath) {
        // Builds its own intent, so no origin section is added and no fade is applied; a "profile"
        // path also sets the favorites flag.
        ActionTracker.instance.track("openedContentGuide");
        Class content_drawer_class = FlipboardApplication.instance.isTvMode() ? ContentDrawerTabletActivity.class : ContentDrawerPhoneActivity.class;
        Intent intent = new Intent(activity, content_drawer_class);
        if (selectionPath.equals("profile")) {
            intent.putExtra("open_in_favorites", true);
        }
        intent.putExtra("selection_path", selectionPath);
        activity.startActivity(intent);
    }
}
