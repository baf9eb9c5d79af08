package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import flipboard.app.AnimRes;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.OnFinishedListener;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.Category;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.Observer;

import java.util.List;

/**
 * The content drawer on phones: one page per level, stacked in the content flipper. The first page
 * lists the top-level categories that the drawer notifier sends; opening a category pushes a page.
 */
public class ContentDrawerPhoneActivity extends ContentDrawerActivity {

    /**
     * The root page with the top-level categories; it is always the first page.
     */
    private ContentDrawerView rootView;
    private Observer invalidateListener;
    /**
     * The category whose page was opened last, used for the selection path.
     */
    private FeedItem currentCategory;
    /**
     * The intent to act on once the categories have arrived.
     */
    private Intent pendingOpenIntent;
    private boolean closing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the superclass runs, because it looks up the flippers.
        setContentView(LayoutRes.content_drawer_phone);
        super.onCreate(savedInstanceState);
        // The superclass may have finished the activity; no page is built then.
        if (isFinishing()) {
            return;
        }

        rootView = (ContentDrawerView) View.inflate(this, LayoutRes.drawer_view, null);
        rootView.listView.setOnItemClickListener(this);
        FLActionBar actionBar = (FLActionBar) rootView.findViewById(IdRes.actionbar);
        actionBar.configure(true, false);
        // On the root page the action bar's button closes the drawer.
        View menuButton = actionBar.findViewById(android.R.id.home);
        if (menuButton != null) {
            menuButton.setOnClickListener(new PhoneMenuClickListener(this));
        }
        // The root page holds the settings, the learn-more button and the search field, under its
        // title.
        rootView.addView(View.inflate(this, LayoutRes.content_drawer_top, null), 2);
        contentFlipper.addView(rootView);
        // The root page is child 0; onBackPressed tells the root from deeper pages by it.
        contentFlipper.setDisplayedChild(0);

        invalidateListener = new InvalidateListener(this);
        flipboardManager.getNotifier().addObserver(invalidateListener);
        restoreFromBundle(savedInstanceState);
        // Set before the held guide is shown, so handleOpenIntent can act on it once the
        // categories exist.
        pendingOpenIntent = getIntent();
        // The guide the notifier already holds: it came before the observer was added, or on an
        // earlier opening of the drawer.
        List<FeedItem> items = flipboardManager.getNotifier().getGuideItems();
        if (items != null) {
            rootView.adapter.setItems(items);
        }
        // With no categories yet, only a search or account request is acted on now; the rest
        // waits.
        handleOpenIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces one still waiting for the categories.
        pendingOpenIntent = intent;
        handleOpenIntent();
    }

    /**
     * Shows the top-level categories on the root page.
     */
    final void setSections(List<FeedItem> sections) {
        rootView.adapter.setItems(sections);
        handleOpenIntent();
    }

    /**
     * Opens the page that the starting intent asks for: the search box, the account page, the
     * favorites, the notifications or the guide's entry that the selection path names.
     */
    private void handleOpenIntent() {
        // Every branch that acts clears the intent first, so it runs once; only the wait for
        // categories keeps it.
        Bundle extras = pendingOpenIntent != null ? pendingOpenIntent.getExtras() : null;
        if (extras == null) {
            pendingOpenIntent = null;
            return;
        }
        if (extras.getBoolean("search_requested", false)) {
            pendingOpenIntent = null;
            onSearchRequested();
        } else if (extras.getBoolean("open_in_account", false)) {
            pendingOpenIntent = null;
            onAccountHeaderClicked(rootView);
        } else if (rootView.adapter.getCount() == 0) {
            // the categories have not arrived yet; setSections comes back here
        } else if (extras.getBoolean("open_in_favorites", false)) {
            pendingOpenIntent = null;
            // Depth 1 when the extra is missing.
            showPageAtDepth(extras.getInt("favorites_position", 1));
        } else if (extras.getBoolean("open_in_notifications", false)) {
            pendingOpenIntent = null;
            openRootItem(getString(StringIds.notifications_title));
        } else {
            pendingOpenIntent = null;
            // A missing selection path drops the intent without opening anything.
            if (extras.getString("selection_path") != null) {
                openRootItem(extras.getString("selection_path"));
            }
        }
    }

    /**
     * Opens the entry of the root page whose title or group is the given name, as a tap on it does.
     */
    private void openRootItem(String name) {
        // Names compare without case; the first match wins, and no match leaves the drawer as it
        // is.
        for (int i = 0; i < rootView.adapter.getCount(); i++) {
            FeedItem item = rootView.adapter.getItemAt(i);
            if (name.equalsIgnoreCase(item.getTitle()) || name.equalsIgnoreCase(item.getGroupType())) {
                // Same handling as a real tap, with no row view and the position passed as the id.
                onItemClick(rootView.listView, null, i, i);
                return;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        FeedItem item = (FeedItem) adapterView.getAdapter().getItem(position);
        // Only entries with children become the current category; other taps keep the last one.
        if (item != null && item.getChildren() != null) {
            currentCategory = item;
        }
        // The notifications section is shown after the superclass has handled the tap, on whatever
        // page is current then.
        super.onItemClick(adapterView, view, position, id);
        // the page of the notifications group lists the notifications section as it loads
        Section notifications = item != null && "notifications".equals(item.getGroupType())
                ? flipboardManager.getUserSession().getNotificationsSection() : null;
        if (notifications != null) {
            ((ContentDrawerView) contentFlipper.getCurrentView()).showSection(notifications);
        }
    }

    @Override
    protected final String getCurrentTitle() {
        return currentCategory != null ? currentCategory.getTitle() : null;
    }

    @Override
    protected final boolean isFavoritesSelected() {
        // The cast to Category is reached only once the item type check has passed.
        return currentCategory != null && currentCategory.getItemType() == 3
                && FAVORITES_ID.equals(((Category) currentCategory).categoryId);
    }

    /**
     * The drawer's menu button closes it again.
     */
    final void onMenuButtonClicked() {
        closeWithAnimation();
    }

    @Override
    public void onBackPressed() {
        if (!contentFlipper.isFirstChildShown()) {
            // a deeper page is showing: go back one level
            contentFlipper.removeCurrentAndAfter();
            // Back on the root no category is open, so the title and favorites checks reset.
            if (contentFlipper.isFirstChildShown()) {
                currentCategory = null;
            }
        } else {
            closeWithAnimation();
        }
    }

    /**
     * Slides the drawer out; onDrawerClosed finishes once the animation has ended.
     */
    @Override
    public final void closeWithAnimation() {
        // Taps during the slide start no second animation; this class never resets the flag, since
        // the activity finishes.
        if (closing) {
            return;
        }
        closing = true;
        final OnFinishedListener listener = new PhoneDrawerListener(this);
        Animation animation = AnimationUtils.loadAnimation(this, AnimRes.close_exit);
        animation.setAnimationListener(new DrawerCloseAnimationListener(listener));
        mainFlipper.startAnimation(animation);
    }

    final void onDrawerClosed() {
        // Hidden so the flipper does not show at its resting place once the slide has ended.
        mainFlipper.setVisibility(View.INVISIBLE);
        finish();
        // No transition, since the slide has already played.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scrolled back to the top when the drawer comes back, after the views are laid out.
        if (drawerView != null) {
            drawerView.post(new ContentDrawerPhoneScrollTask(this, drawerView));
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is null when onCreate returned early.
        if (invalidateListener != null && flipboardManager.getNotifier() != null) {
            flipboardManager.getNotifier().removeObserver(invalidateListener);
        }
        super.onDestroy();
    }
}
