package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.app.StringIds;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AppLog;

import java.util.List;

/**
 * One page of the content drawer (layout drawer_view): a header with the title of the service or
 * folder shown and its sign-in button, and the list of its sections, which can be reordered
 * in edit mode. While the list is empty a message or a spinner shows instead.
 */
public class ContentDrawerView extends LinearLayout {
    public static final AppLog log = AppLog.getLogger("contentdrawer");

    public ContentDrawerAdapter adapter;
    public EditableListView listView;
    public ScrollView scrollView;
    View headerView;
    View footerView;
    /**
     * Service (or account) whose sections are shown.
     */
    String feedId;
    /**
     * Where the next page of sections is loaded from; null when there is none.
     */
    String nextPageUrl;
    /**
     * False once no more pages should be loaded.
     */
    public boolean loadEnabled = true;

    private FLStaticTextView titleView;
    private FLStaticTextView subtitleView;
    private FLButton actionButton;
    private View emptyView;
    private FLStaticTextView messageView;
    private View progressView;

    public ContentDrawerView(Context context) {
        super(context);
    }

    public ContentDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(R.id.drawer_header);
        footerView = findViewById(R.id.drawer_footer);
        titleView = (FLStaticTextView) findViewById(R.id.drawer_title);
        subtitleView = (FLStaticTextView) findViewById(R.id.drawer_subtitle);
        actionButton = (FLButton) findViewById(R.id.drawer_action_button);
        scrollView = (ScrollView) findViewById(R.id.drawer_scroll);
        listView = (EditableListView) findViewById(R.id.drawer_list);
        emptyView = findViewById(R.id.empty_view);
        messageView = (FLStaticTextView) findViewById(R.id.text);
        progressView = findViewById(R.id.progress_bar);
        // The context must be a FlipboardActivity, or the cast throws.
        adapter = new ContentDrawerAdapter((FlipboardActivity) getContext());
        listView.setAdapter(adapter);
        listView.setDragListener(new EmptyStateListener(this));
    }

    public final void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public final void setTitles(String title, String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        // A null subtitle hides its line, leaving the title alone.
        subtitleView.setVisibility(subtitle != null ? VISIBLE : GONE);
    }

    /**
     * Replaces the sections shown; an empty list shows the no-items message.
     */
    public final void setItems(List<FeedItem> items) {
        // The adapter gets the items first, because postMessage reads its count to decide whether
        // the list stays visible.
        adapter.setItems(items);
        if (items == null || items.isEmpty()) {
            showMessage(StringIds.no_items);
        } else {
            // A non-empty list hides the empty view and shows the list.
            postMessage(null);
        }
    }

    /**
     * Key of the next page of sections.
     */
    public final void setPageKey(String pageKey) {
        // The key is kept as the next-page URL; null means there is no next page.
        nextPageUrl = pageKey;
    }

    /**
     * Shows a message instead of the list; null shows the list again.
     */
    public final void postMessage(String message) {
        // Null only swaps the views back; the old message text stays in the view.
        if (message == null) {
            emptyView.setVisibility(GONE);
            listView.setVisibility(VISIBLE);
            return;
        }
        messageView.setText(message);
        messageView.setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        // The list stays visible under the message while it still has rows.
        listView.setVisibility(adapter.getCount() > 0 ? VISIBLE : GONE);
    }

    public final void showMessage(int messageId) {
        postMessage(getResources().getString(messageId));
    }

    /**
     * Shows the items of a section (the notifications) as they load.
     */
    public final void showSection(Section section) {
        // The spinner shows first. The observer is added before refresh so that no update from
        // this refresh is missed.
        showLoading();
        section.addObserver(new FeedUpdateObserver(this));
        section.refresh();
    }

    /**
     * Shows the spinner while sections load.
     */
    public final void showLoading() {
        // Hides the message so that only the spinner shows in the empty view.
        messageView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        emptyView.setVisibility(VISIBLE);
    }

    /**
     * Loading ended: the spinner goes. A section tells this from its update thread, so the views
     * change on the main thread.
     */
    public final void onLoadingFinished() {
        FlipboardManager.instance.runOnMainThread(new LoadingFinishedRunnable(progressView, messageView, emptyView));
    }

    /**
     * Shows the sign-in (or sign-out) button of the service shown.
     */
    public final void showActionButton() {
        // Signed in means the session holds an account for feedId; without a feed id it counts as
        // signed out.
        boolean signedIn = feedId != null && FlipboardManager.instance.getUserSession().getAccount(feedId) != null;
        actionButton.setText(getResources().getString(signedIn ? StringIds.signed_in_title : StringIds.sign_out_positive));
        // The listener keeps the state read now, so call this again after the sign-in state
        // changes.
        actionButton.setOnClickListener(new ActionClickListener(this, signedIn));
        actionButton.setVisibility(VISIBLE);
    }

    /**
     * Shows the button that unsubscribes the user from the page's service, once confirmed.
     */
    public final void showUnsubscribeButton() {
        actionButton.setText(getResources().getString(StringIds.action_unsubscribe));
        actionButton.setOnClickListener(new UnsubscribeClickListener(this));
        actionButton.setVisibility(VISIBLE);
    }

    /**
     * The page lists sections the user may add: each row holds its own add button (the adapter
     * shows it while the row's section is not in the user's list), so the page adds none.
     */
    public final void showAddButton() {
    }

    /**
     * Shows the search and compose hints a moment after the page comes on screen.
     */
    public final void scheduleHint() {
        // Runs after 1000 ms on the main thread, through this view's handler.
        postDelayed(new DelayedHintTask(this), 1000);
    }
}
