/*
 * Shows the tablet content drawer as two list panes: a category list on one side and, in the
 * other, the sections of the chosen category, which can be edited and dragged. onCreate wires both
 * lists, re-adds a social card page if its fragment survived a restart, then restores the saved
 * state and applies any intent extras. The category adapter's selected position is the shared
 * state read by the title, the favorites check, state saving and intent handling. Back presses
 * first close an extra flipper page or leave edit mode before finishing the activity. The
 * top-level observer is removed from the notifier in onDestroy.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import flipboard.app.AnimRes;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.ContentDrawerAdapter;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.EditableListView;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLButton;
import flipboard.gui.FLTextView;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.ServiceLogin;
import flipboard.service.ServiceEvent;
import flipboard.util.Observer;

/**
 * Activity for displaying the content drawer on tablets by using a couple of {@link ListView} views as the drawer panes.
 */
public class ContentDrawerTabletActivity extends ContentDrawerActivity {
    /**
     * Spinner and text inside the sections list's empty view, shown while the list has no items.
     */
    FLBusyView busyView;
    FLTextView emptyTextView;
    EditableListView editableListView;
    ListView categoryListView;
    ContentDrawerTabletAdapter categoryAdapter;
    /**
     * Backs the editable sections pane; onSectionUpdated refills it and onRemoveButtonClicked
     * removes items from it.
     */
    ContentDrawerAdapter<FeedItem> sectionAdapter;

    /**
     * Receives top-level guide changes from the notifier; initDrawer calls it directly with guide
     * items already loaded, and onDestroy unregisters it.
     */
    Observer<ServiceLogin, ServiceEvent, Object> toplevelObserver;
    /**
     * The account panel's content: the profile header and magazines of the signed-in user, or
     * the sign-in button.
     */
    View accountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views already exist while the
        // superclass's onCreate runs.
        setContentView(LayoutRes.content_drawer_tablet);
        super.onCreate(savedInstanceState);

        // prepare the sections pane
        this.editableListView = (EditableListView) findViewById(IdRes.section_list);
        this.sectionAdapter = new ContentDrawerAdapter<FeedItem>(this);
        this.editableListView.setAdapter(this.sectionAdapter);
        this.editableListView.setOnItemClickListener(this);
        // The empty view replaces the list whenever the adapter has no items; its busy view and
        // text are kept to show loading or an empty message.
        View emptyView = findViewById(IdRes.empty_view);
        this.editableListView.setEmptyView(emptyView);
        this.busyView = (FLBusyView) emptyView.findViewById(IdRes.empty_busy_view);
        this.emptyTextView = (FLTextView) emptyView.findViewById(IdRes.empty_text);

        // prepare the categories pane
        this.categoryListView = (ListView) findViewById(IdRes.category_list);
        this.categoryAdapter = new ContentDrawerTabletAdapter(this);
        this.categoryListView.setAdapter(this.categoryAdapter);
        // The category adapter also handles clicks on its own rows, so choosing a category goes
        // straight through the adapter.
        this.categoryListView.setOnItemClickListener(this.categoryAdapter);

        this.editableListView.setDragListener(new ContentDrawerTabletListener(this));

        // A "social_card" fragment still registered here means the activity is being recreated
        // while that page was open. The page is added to the flipper again and shown at once, with
        // animations cleared so nothing animates on restore.
        if (getSupportFragmentManager().findFragmentByTag("social_card") != null) {
            ViewGroup socialCard = (ViewGroup) View.inflate(this, LayoutRes.social_card, null);
            contentFlipper.setInAnimation(null);
            contentFlipper.setOutAnimation(null);
            contentFlipper.addView(socialCard);
            contentFlipper.showNext();
        }

        // initDrawer restores the saved state first and handleOpenIntent runs after it, so a
        // category chosen by the intent extras wins over the restored one.
        initDrawer(savedInstanceState);
        handleOpenIntent(getIntent());
    }

    /**
     * Hands the drawer's top-level categories to the listener (the adapter created and added it)
     * and restores the state kept from the last time the drawer was open.
     */
    private void initDrawer(Bundle savedInstanceState) {
        // The guide the notifier already holds came before the observer was added.
        if (flipboardManager.getNotifier().getGuideItems() != null) {
            toplevelObserver.onChange(flipboardManager.getNotifier(), ServiceEvent.TOPLEVEL_INVALIDATED, flipboardManager.getNotifier().getGuideItems());
        }
        restoreFromBundle(savedInstanceState);
    }

    /**
     * Builds the account panel's content the first time it is shown.
     */
    final void prepareAccountView() {
        // accountView stays null until the first call, so the grid is set up only once; later
        // calls keep the same view.
        if (accountView == null) {
            setupContentGrid();
            accountView = contentContainer;
        }
    }

    /**
     * Fills the account panel with the current account.
     */
    final void refreshAccountView() {
        updateProfileHeader();
    }

    /**
     * A new account was created from the drawer: the account panel shows it.
     */
    private void onCreateAccountResult() {
        // Refreshes only while the account panel exists and is visible; otherwise it is filled the
        // next time it is prepared.
        if (accountView != null && accountView.getVisibility() == View.VISIBLE) {
            refreshAccountView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Three values are saved: the selected category, the category list's first visible row,
        // and whether the sections list is in edit mode; onRestoreInstanceState reads the same
        // keys back.
        outState.putInt("state_selected_category", categoryAdapter.selectedPosition);
        outState.putInt("state_selected_category_regular", categoryListView.getFirstVisiblePosition());
        outState.putBoolean("state_editing", editableListView.isEditing());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved first visible row is given to setSelection, which scrolls the category list
        // back to that row before the selection is restored.
        categoryListView.setSelection(savedInstanceState.getInt("state_selected_category_regular"));
        editableListView.setEditing(savedInstanceState.getBoolean("state_editing"));
        categoryAdapter.selectItem(savedInstanceState.getInt("state_selected_category"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 12345 returning result code 1 counts as an account created from the drawer.
        if (requestCode == 12345 && resultCode == 1) {
            onCreateAccountResult();
        }
    }

    @Override
    protected final void onAfterBackPressed() {
        // Uses the same close animation as closeWithAnimation.
        overridePendingTransition(AnimRes.close_enter, AnimRes.close_exit);
    }

    /**
     * Close the activity in response to a user tapping outside the drawer.
     */
    public void onClickOutside(View v) {
        closeWithAnimation();
    }

    /**
     * Toggles editing mode of both lists and updates the button text.
     */
    public void onEditClicked(View v) {
        FLButton button = (FLButton) v;
        toggleEditing(editableListView, button);
        // Both the sections list and the list of the page the flipper currently shows are toggled.
        // Since toggleEditing skips hidden lists, the button ends up with the text set by the last
        // visible list it changed.
        toggleEditing(((ContentDrawerView) contentFlipper.getCurrentView()).listView, button);
    }

    /**
     * Flips one list between editing and not editing and sets the button to "edit" or "done" to
     * match; does nothing when the list is not visible.
     */
    private static void toggleEditing(EditableListView lv, FLButton button) {
        if (lv.getVisibility() == View.VISIBLE) {
            if (lv.isEditing()) {
                lv.setEditing(false);
                button.setText(StringIds.edit);
            } else {
                lv.setEditing(true);
                button.setText(StringIds.done);
            }
        }
    }

    @Override
    public void onRemoveButtonClicked(View v) {
        super.onRemoveButtonClicked(v);
        // The remove button's tag holds the section it belongs to, so the same item can be taken
        // out of the adapter.
        FeedItem section = (FeedItem) v.getTag();
        sectionAdapter.removeItem(section);
    }

    @Override
    public final void closeWithAnimation() {
        finish();
        overridePendingTransition(AnimRes.close_enter, AnimRes.close_exit);
    }

    @Override
    protected final String getCurrentTitle() {
        // The title is the name of whichever category is currently selected.
        return categoryAdapter.getItemTitle(categoryAdapter.selectedPosition);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleOpenIntent(intent);
    }

    /**
     * Checks for special extra params and adjusts the view based on these.
     */
    private void handleOpenIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Only the first flag that is set is used: account, then favorites, then
            // notifications. Account and favorites both select category 1 and notifications
            // selects category 3. With "favorites_position" present, setSelectedPosition also
            // passes that inner position, e.g. 4, as setSelectedPosition(1, 4).
            if (extras.getBoolean("open_in_account", false)) {
                categoryAdapter.selectItem(1);
            } else if (extras.getBoolean("open_in_favorites")) {
                if (extras.containsKey("favorites_position")) {
                    categoryAdapter.setSelectedPosition(1, extras.getInt("favorites_position", 1));
                } else {
                    categoryAdapter.selectItem(1);
                }
            } else if (extras.getBoolean("open_in_notifications")) {
                categoryAdapter.selectItem(3);
            }
        }
    }

    @Override
    protected final boolean isFavoritesSelected() {
        // Favorites corresponds to category position 1.
        return categoryAdapter.selectedPosition == 1;
    }

    @Override
    public final void onSectionUpdated(String sectionId) {
        super.onSectionUpdated(sectionId);
        // The whole pane is reloaded from the notifier's current drawer content, not only the
        // updated section.
        sectionAdapter.setItems(FlipboardManager.instance.getNotifier().getDrawerContent().getItems());
        // Posted so the scroll to the top runs after the list has handled the new items.
        editableListView.post(new ContentDrawerTabletScrollToTop(this));
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        // While the flipper shows its first page, back only ends edit mode; if the list is not
        // editing, nothing is handled and the drawer closes.
        if (contentFlipper.isFirstChildShown()) {
            if (editableListView.isEditing()) {
                editableListView.setEditing(false);
                handled = true;
            }
        } else {
            // we're showing a different page in the drawer, close that first
            Fragment socialFragment = getSupportFragmentManager().findFragmentByTag("social_card");
            if (socialFragment != null) {
                // The social card fragment is removed together with the flipper pages, so a
                // recreated activity will not add its page back.
                getSupportFragmentManager().beginTransaction().remove(socialFragment).commit();
            }
            // Drops the current page and any pages after it, so one back press returns the flipper
            // to an earlier page instead of closing the drawer.
            contentFlipper.removeCurrentAndAfter();
            handled = true;
        }
        if (!handled) {
            closeWithAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy; a null observer or notifier skips the call.
        if (toplevelObserver != null && flipboardManager.getNotifier() != null) {
            flipboardManager.getNotifier().removeObserver(toplevelObserver);
        }
        super.onDestroy();
    }
}
