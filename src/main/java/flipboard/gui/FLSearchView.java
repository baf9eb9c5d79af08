/*
 * Runs a search panel whose ViewFlipper switches between a suggestions page (child 1) and a
 * results list (child 0), driven by a four-state machine in handleEvent. Each text edit rebuilds
 * the list with a header, a query row and a footer, requests local matches and schedules a 500 ms
 * timer. When that timer fires, or the search key is pressed, the query goes to searchManager with
 * remoteCallback. Result events name their callback in args[0] and are accepted only from the
 * matching one. Remote rows merge into per-category groups ordered by this class's compare, and
 * logSearchExit reports how the user left.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.ColorResources;
import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.io.NetworkStatus;
import flipboard.io.UsageEvent;
import flipboard.model.ExampleGroup;
import flipboard.model.FeedItem;
import flipboard.model.HeaderItem;
import flipboard.model.RecommendedTopics;
import flipboard.model.SearchItem;
import flipboard.model.SectionPosition;
import flipboard.model.TopSectionItem;
import flipboard.service.AdFormat;
import flipboard.service.AdSlotsCallback;
import flipboard.service.FlipboardManager;
import flipboard.service.ResultCallback2;
import flipboard.service.Section;
import flipboard.service.SectionAdItem;
import flipboard.service.SectionAdSelector;
import flipboard.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class FLSearchView extends FLRelativeLayout implements TextWatcher, TextView.OnEditorActionListener, Comparator {
    public static final AppLog logger = AppLog.getLogger("flsearchview");

    /**
     * Milliseconds, as passed to setSearchStartTime; logSearchExit converts it to whole seconds
     * when computing the duration.
     */
    public long searchStartTime = 0;

    public static String searchTextKey = "search_text";
    /**
     * Current phase: IDLE, DELAYING (waiting for the timer), SEARCHING (remote results accepted)
     * or DONE. Any change made in handleEvent also switches the flipper page.
     */
    SearchState state = SearchState.IDLE;

    final int maxSectionResults = 3;

    final int maxMediumResults = 3;
    final int maxRows = 4;
    /**
     * Adapter index where local results are inserted, and the lower bound passed to sortItems. A
     * text edit sets it to 2 (header and query row), each local result adds 1, and a finished
     * medium search adds mediumResultCount. logSearchExit treats positions at or past it as FS
     * exits.
     */
    int insertPosition = 0;
    /**
     * Medium results added for the current query; handleEvent stops adding them once this reaches
     * 4, and clearSearchResults resets it.
     */
    int mediumResultCount = 0;
    /**
     * Epoch seconds of the last edit that left non-blank trimmed text, used by logSearchExit.
     */
    long lastInputTime = 0;

    protected SectionAdSelector searchManager;

    /**
     * One SearchSectionGroup per result category, created by addSearchResult the first time a
     * category appears.
     */
    Map<String, SearchSectionGroup> entriesByKey;
    /**
     * Parent section titles that already have a Top row in the list, so each parent gets only one.
     */
    HashSet<String> topSectionIds;
    private List<String> pendingQueries;
    String currentQuery;

    protected HeaderItem topHeaderItem;
    protected SearchQueryItem localSearchItem;
    protected SearchItem searchResultItem;
    protected FeedItem footerItem;
    protected EditText searchInput;
    protected View suggestionsView;
    protected ViewFlipper viewFlipper;

    SearchFinishedCallback listener;

    /**
     * Replaced by the set carried in each LOCAL_SEARCH_COMPLETE event. Remote results whose
     * sectionIdentifier is in it are skipped, and accepted medium results are added to it.
     */
    HashSet<String> seenResultIds;
    protected ResultCallback2 remoteCallback;
    /**
     * Pending delay timer; cancelDelayTimer cancels and clears it before each new schedule, so at
     * most one is outstanding.
     */
    TimerTask delayTask;
    protected AdSlotsCallback localCallback;
    protected ContentDrawerActivity activity;
    ContentDrawerAdapter adapter;
    private EditableListView resultsList;

    public FLSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.searchView, this, true);

        // The host context must be a FlipboardActivity, or the cast throws. Both callbacks are
        // created once here, so handleEvent can compare their identity against args[0].
        FlipboardActivity flipboardActivity = (FlipboardActivity) context;
        searchManager = new SectionAdSelector(flipboardActivity);
        remoteCallback = new RemoteSearchCallback(this);
        localCallback = new LocalSearchCallback(this);
    }

    public FLSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FLSearchView(Context context) {
        this(context, null);
    }

    /**
     * Looks up the inflated children by id, so it runs only after inflation; the context must also
     * be a ContentDrawerActivity. The collections and list rows that handleEvent uses are created
     * here, so events must not arrive before this has run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        activity = (ContentDrawerActivity) getContext();
        FlipboardActivity flipboardActivity = (FlipboardActivity) getContext();
        adapter = new ContentDrawerAdapter(flipboardActivity);
        resultsList = (EditableListView) findViewById(IdRes.searchResultsList);
        resultsList.setEditing(false);
        resultsList.setAdapter(adapter);
        resultsList.setOnItemClickListener(new ResultClickListener(this));
        resultsList.setOnScrollListener(new ResultScrollListener(this));
        viewFlipper = (ViewFlipper) findViewById(IdRes.searchFlipper);

        entriesByKey = new HashMap<>();
        pendingQueries = new ArrayList<>();
        topSectionIds = new HashSet<>();

        String tempString = getContext().getResources().getString(StringIds.searchTopResults);
        topHeaderItem = new HeaderItem(tempString.toUpperCase(), "search_top_text");

        // The local query row starts with secondary score 0, which compare uses when it is sorted
        // among the other rows.
        localSearchItem = new SearchQueryItem(this);
        localSearchItem.secondaryScore = 0.0f;

        footerItem = new FooterItem(this);

        // The row placed at index 1 on every edit; its query, remoteId and section identifier are
        // rewritten from the current text.
        searchResultItem = new SearchItem();
        searchResultItem.title = getResources().getString(StringIds.searchFlipboard);
        searchResultItem.iconName = "search_result_fl_icon";
        searchResultItem.service = "flipsearch";

        searchInput = (EditText) findViewById(IdRes.searchText);
        searchInput.clearFocus();
        searchInput.setOnFocusChangeListener(new SearchViewFocusListener(this));
        searchInput.setOnEditorActionListener(this);
        searchInput.addTextChangedListener(this);

        suggestionsView = viewFlipper.findViewById(IdRes.suggestions);

        // Each recommended group adds a title label to discoverTitles and one row of example
        // labels to discoverExamples, so the two layouts stay parallel by index. A null example
        // still adds an empty label, but with no color or click listener.
        RecommendedTopics recommendedTopics = FlipboardManager.instance.getRecommendedTopics();

        if (recommendedTopics.title != null) {
            TextHost recommendTitle = (TextHost) suggestionsView.findViewById(IdRes.recommendTitle);
            recommendTitle.setText(recommendedTopics.title);
        }

        LinearLayout discoverTitles = (LinearLayout) suggestionsView.findViewById(IdRes.discoverTitles);
        // Removing the children declared in the layout first leaves only the generated labels.
        discoverTitles.removeAllViews();

        LinearLayout discoverExamples = (LinearLayout) suggestionsView.findViewById(IdRes.discoverExamples);
        discoverExamples.removeAllViews();

        if (recommendedTopics.groups != null) {
            Resources res = getResources();
            for (ExampleGroup group : recommendedTopics.groups) {
                FLLabelTextView title = (FLLabelTextView) View.inflate(getContext(), LayoutRes.labelTextView, null);
                if (group.title != null) {
                    title.setText(group.title);
                }

                title.setTextColor(res.getColor(ColorResources.discoverTitle));
                discoverTitles.addView(title);

                LinearLayout linearLayout = (LinearLayout) View.inflate(getContext(), LayoutRes.exampleRow, null);
                if (group.examples != null) {
                    for (String example : group.examples) {
                        FLLabelTextView subTitle = (FLLabelTextView) View.inflate(getContext(), LayoutRes.labelTextView, null);
                        if (example != null) {
                            subTitle.setText(example);
                            subTitle.setTextColor(res.getColor(DrawableIds.discoverExample));
                            subTitle.setOnClickListener(new SearchViewClickListener(this));
                        }
                        linearLayout.addView(subTitle);
                    }
                }
                discoverExamples.addView(linearLayout);
            }
        }
    }

    /**
     * Returns true when the back press was consumed. Outside IDLE, clearing the text fires
     * TEXT_CHANGED through the watcher; that handler finds blank text and returns the state to
     * IDLE before the exit is logged as cancel.
     */
    public final boolean handleBack() {
        if (state != SearchState.IDLE) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            searchInput.setText("");
            searchInput.clearFocus();
            showSuggestions();
            logSearchExit(null, -1, false);
            return true;
        }

        boolean suggestionsShown;
        // Child 1 is the suggestions page. From results, back returns to suggestions. From
        // suggestions, it hides them and notifies the listener, or returns false for the caller to
        // handle when no listener is set.
        if (viewFlipper.getDisplayedChild() == 1) {
            suggestionsShown = true;
        } else {
            suggestionsShown = false;
        }

        if (!suggestionsShown) {
            showSuggestions();
            return true;
        } else {
            if (listener != null) {
                suggestionsView.setVisibility(View.INVISIBLE);
                listener.onFinished();
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the editor-action and text listeners added in onFinishInflate; the focus listener
     * stays attached.
     */
    public final void detachListeners() {
        if (searchInput != null) {
            searchInput.setOnEditorActionListener(null);
            searchInput.removeTextChangedListener(this);
        }
    }

    /**
     * Toggles the list's editing mode and relabels the button; the view passed in must be an
     * FLButton.
     */
    public void onEditClicked(View button) {
        FLButton delete = (FLButton) button;
        if (resultsList.isEditing()) {
            resultsList.setEditing(false);
            delete.setText(StringIds.editButton);
        } else {
            resultsList.setEditing(true);
            delete.setText(StringIds.doneButton);
        }
    }

    public final void setSearchStartTime(long startTime) {
        searchStartTime = startTime;
    }

    /**
     * Acts only while IDLE, showing suggestions and focusing the input. Must be called on the UI
     * thread, which the assertion checks.
     */
    public final void onSearchClicked() {
        FlipboardManager.instance.assertUiThread("FLSearchView:onSearchClicked");
        if (state == SearchState.IDLE) {
            showSuggestions();
            if (searchInput != null) {
                searchInput.requestFocus();
            }
            return;
        }
    }

    public final void setListener(SearchFinishedCallback listener) {
        this.listener = listener;
    }

    /**
     * Child 0 holds the results list; the check skips re-setting a child that is already shown.
     */
    private void showResults() {
        if (viewFlipper.getDisplayedChild() != 0) {
            viewFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Also restores visibility, since handleBack makes the suggestions invisible before notifying
     * the listener.
     */
    private void showSuggestions() {
        if (viewFlipper.getDisplayedChild() != 1) {
            viewFlipper.setDisplayedChild(1);
        }
        if (suggestionsView.getVisibility() != View.VISIBLE) {
            suggestionsView.setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * Clearing and then appending fires TEXT_CHANGED twice: the first sees blank text and goes
     * IDLE, and the second starts a search for the suggestion. append also leaves the cursor at
     * the end.
     */
    public final void onSuggestionClicked(View view) {
        TextHost textView = (TextHost) view;
        searchInput.setText("");
        searchInput.append(textView.getText());

        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Runs the event on the main thread, so callbacks on other threads can report results.
     */
    final void postEvent(SearchEvent event, Object... args) {
        FlipboardManager.instance.runOnMainThread(new SearchEventRunnable(this, event, args));
    }

    final void handleEvent(SearchEvent event, Object...args) {
        // The old state is kept so that, after the switch, any change shows suggestions for IDLE
        // and results for every other state.
        SearchState oldState = state;
        switch (event) {
            case ENTER_PRESSED:
                // The search key hides the keyboard and cancels the timer, and only in DELAYING
                // does it send the query at once. When offline, a toast is shown and the state
                // stays DELAYING with no timer pending, so nothing is sent until the text changes
                // or the key is pressed again.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                cancelDelayTimer();
                if (state == SearchState.DELAYING) {
                    String text = searchInput.getText().toString().trim();
                    if (!SectionAdSelector.isNotBlank(text)) {
                        state = SearchState.IDLE;
                        break;
                    }
                    if (!NetworkStatus.instance.isConnected()) {
                        FlipboardActivity activity = (FlipboardActivity) getContext();
                        FlipToast.showMessage(activity, getContext().getString(StringIds.networkUnavailable));
                        break;
                    }
                    state = SearchState.SEARCHING;
                    searchManager.setMediumFormat(text, remoteCallback);
                    break;
                }
                break;
            case TEXT_CHANGED:
                cancelDelayTimer();
                // lastInputTime records only edits that leave non-blank trimmed text, so clearing
                // the field does not move it.
                String inputText = searchInput.getText().toString().trim();
                if (inputText.length() > 0) {
                    lastInputTime = System.currentTimeMillis() / 1000;
                }
                if (!SectionAdSelector.isNotBlank(inputText)) {
                    state = SearchState.IDLE;
                } else {
                    // Rebuild order: header at 0, query row at 1, insertPosition 2, footer last.
                    // Local matches then go in at index 2, ahead of the footer.
                    clearSearchResults();
                    searchResultItem.setQueryText(inputText);
                    searchResultItem.remoteId = inputText;
                    searchResultItem.sectionIdentifier = "flipsearch/article/" + inputText;
                    localSearchItem.setQuery(inputText);
                    adapter.addItem(topHeaderItem);
                    adapter.addItem(searchResultItem);
                    this.insertPosition += 2;
                    adapter.addItem(footerItem);
                    adapter.notifyDataSetChanged();
                    showResults();
                    // The local lookup goes to searchManager with localCallback at once, while the
                    // remote query waits for the 500 ms timer. A further edit within that time
                    // cancels the timer and restarts the wait.
                    searchManager.findAdSections(inputText, localCallback);
                    state = SearchState.DELAYING;
                    cancelDelayTimer();
                    this.delayTask = new DelayTimerTask(this);
                    FlipboardManager.instance.sharedTimer.schedule(this.delayTask, 500);
                    break;
                }
                break;
            case DELAY_TIMER_FIRED:
                // Ignored unless the state is still DELAYING; text that became blank in the
                // meantime returns to IDLE instead.
                if (state == SearchState.DELAYING) {
                    String searchText = searchInput.getText().toString().trim();
                    if (!SectionAdSelector.isNotBlank(searchText)) {
                        state = SearchState.IDLE;
                    } else {
                        state = SearchState.SEARCHING;
                        searchManager.setMediumFormat(searchText, remoteCallback);
                    }
                }
                break;
            case SEARCH_ONE_RESULT:
                // args[0] is the reporting callback and args[1] the SearchItem; results are taken
                // only from remoteCallback while SEARCHING.
                Object queryResultCallback = args[0];
                if (queryResultCallback == remoteCallback && state == SearchState.SEARCHING) {
                    SearchItem searchItem = (SearchItem) args[1];
                    // Items whose category starts with "medium:" are added as flat rows; all
                    // others go through addSearchResult and its category groups.
                    if (searchItem.category.startsWith("medium:")) {
                        FlipboardManager.instance.assertUiThread("FLSearchView:addMediumSearchResult");
                        boolean isValid = true;
                        // A flipster item turns the flipster setting on if needed, but is never
                        // added as a medium row.
                        if (searchItem.flipster) {
                            if (!FlipboardManager.instance.flipsterEnabled) {
                                FlipboardManager.instance.setFlipsterEnabled(true);
                                FlipToast.showPopup((FlipboardActivity) getContext(), "Flipster enabled. You can disable it in Settings.");
                            }
                            isValid = false;
                        }
                        // A medium row is added only when its identifier is null or unseen and
                        // fewer than 4 have been added; the list is then re-sorted from
                        // insertPosition.
                        if (isValid &&
                                ((searchItem.sectionIdentifier == null || !seenResultIds.contains(searchItem.sectionIdentifier)) &&
                                        mediumResultCount < 4)) {
                            adapter.addItem(searchItem);
                            // A null identifier is recorded as the string "null" by
                            // String.valueOf.
                            String itemId = (searchItem.sectionIdentifier instanceof String) ? searchItem.sectionIdentifier :
                                    String.valueOf((Object) searchItem.sectionIdentifier);
                            seenResultIds.add(itemId);
                            adapter.sortItems(this, this.insertPosition);
                            mediumResultCount++;
                        }
                    } else {
                        addSearchResult(searchItem);
                    }
                }
                break;
            case SEARCH_COMPLETE:
                // Completion moves the state to DONE. For the medium format, insertPosition skips
                // past the medium rows and the local query row is appended once; the footer is
                // then removed.
                if (args[0] == remoteCallback && state == SearchState.SEARCHING) {
                    state = SearchState.DONE;
                    if (searchManager.getFormat() == AdFormat.Medium) {
                        this.insertPosition += mediumResultCount;
                        if (!adapter.containsItem(localSearchItem)) {
                            adapter.addItem(localSearchItem);
                        }
                    }
                    adapter.removeItem(footerItem);
                    adapter.notifyDataSetChanged();
                }
                break;
            case LOCAL_SEARCH_COMPLETE:
                if (args[0] == localCallback) {
                    // args[1] holds the local results and args[2] the identifiers they cover. Each
                    // result is inserted at insertPosition, which then advances, so their order is
                    // kept: starting at 2, three results land at 2, 3 and 4 and leave
                    // insertPosition at 5.
                    List<FeedItem> newResults = (List<FeedItem>) args[1];
                    seenResultIds = (HashSet<String>) args[2];
                    for (FeedItem feedItem : newResults) {
                        adapter.insertItem(this.insertPosition, feedItem);
                        this.insertPosition += 1;
                    }

                    adapter.notifyDataSetChanged();
                }
                break;
        }
        if (oldState != state) {
            if (state == SearchState.IDLE) {
                showSuggestions();
                return;
            }
            showResults();
        }
    }

    private void cancelDelayTimer() {
        if (delayTask != null) {
            delayTask.cancel();
            delayTask = null;
        }
    }

    private void clearSearchResults() {
        // Must run on the UI thread; resets the adapter and counters so the next rebuild counts
        // positions from 0.
        FlipboardManager.instance.assertUiThread("FLSearchView:clearSearchResults");
        entriesByKey.clear();
        pendingQueries.clear();
        topSectionIds.clear();
        adapter.clearItems();
        insertPosition = 0;
        mediumResultCount = 0;
    }

    /**
     * Builds and submits a search usage event. exitPath is cancel when no search ran, CS for
     * position 1 (the query row), FS at or past insertPosition, QS for a SectionAdItem before it,
     * and MS otherwise. QS and MS also record a result count, under the key held in duration.
     */
    final void logSearchExit(SearchItem selectedItem, int position, boolean searchWasExecuted) {
        String duration = null;
        UsageEvent usageEvent = new UsageEvent("search");
        usageEvent.setAction("query");
        usageEvent.set("query", searchManager.getSectionId());
        int resultCount = 0;


        String exitPath;
        String exitSectionIdentifier;
        if (!searchWasExecuted) {
            exitPath = "cancel";
            exitSectionIdentifier = null;
        } else {
            Section section = Section.forItem(selectedItem);
            if (position == 1) {
                exitPath = "CS";
                exitSectionIdentifier = null;
            } else if (position >= this.insertPosition) {
                exitPath = "FS";
                exitSectionIdentifier = section.getRawSectionId();
            } else if (selectedItem instanceof SectionAdItem) {
                exitPath = "QS";
                exitSectionIdentifier = String.valueOf(searchResultItem.sectionIdentifier);
                duration = "QSresultsCount";
                // Local result count is the rows before insertPosition minus the medium rows, the
                // header and the query row; insertPosition 9 with 3 medium rows gives 4.
                resultCount = insertPosition - mediumResultCount - 2;
            } else {
                exitPath = "MS";
                exitSectionIdentifier = section.getRawSectionId();
                duration = "MSresultsCount";
                resultCount = mediumResultCount;
            }
        }

        usageEvent.set("exitPath", exitPath);
        if (exitSectionIdentifier != null) {
            usageEvent.set("exitSectionIdentifier", exitSectionIdentifier);
        }
        if (duration != null) {
            usageEvent.set(duration, String.valueOf(resultCount));
        }

        // Duration counts from the later of the last input and the search start, both in seconds,
        // and is 0 when neither is set. Start 100000 ms and last input 130 s give c = 130, so at
        // 145 s the duration is 15.
        long c = 0;
        long searchStartTimeSecond = searchStartTime / 1000;
        if (lastInputTime > searchStartTimeSecond) {
            c = lastInputTime;
        } else if (searchStartTimeSecond != 0) {
            c = searchStartTime / 1000;
        }

        usageEvent.set("duration", Long.valueOf(c == 0 ? c : System.currentTimeMillis() / 1000 - c));

        usageEvent.submit();
    }

    /**
     * Reads the primary score from whichever class getItemType selects for the cast; any other
     * item scores 0.
     */
    private static float getPrimaryScore(FeedItem item) {
        return item.getItemType() == 7 ?
                ((SearchItem) item).primaryScore :
                item.getItemType() == 14 ?
                        ((TopSectionItem) item).primaryScore :
                        item.getItemType() == 9 ?
                                ((SearchSectionGroup) item).primaryScore :
                                0.0f;
    }

    private static float getSecondaryScore(FeedItem item) {
        return item.getItemType() == 7 ?
                ((SearchItem) item).secondaryScore :
                item.getItemType() == 14 ?
                        ((TopSectionItem) item).secondaryScore :
                        item.getItemType() == 9 ?
                                ((SearchSectionGroup) item).secondaryScore :
                                0.0f;
    }

    /**
     * SearchItem rows use their category as the key, and unmatched types return null.
     */
    private static String getSortKey(FeedItem item) {
        return item.getItemType() == 14 ?
                ((TopSectionItem) item).sortKey :
                item.getItemType() == 7 ?
                        ((SearchItem) item).category :
                        item.getItemType() == 9 ?
                                ((SearchSectionGroup) item).sortKey :
                                null;
    }

    /**
     * compare orders tertiary scores highest first. TopSectionItem rows (Float.MAX_VALUE)
     * therefore come before anything tied with them, and SearchSectionGroup rows (-1) come after
     * results scoring above -1.
     */
    private static float getTertiaryScore(FeedItem item) {
        return item.getItemType() == 14 ?
                Float.MAX_VALUE :
                item.getItemType() == 7 ?
                        ((SearchItem) item).tertiaryScore :
                        item.getItemType() == 9 ?
                                -1f :
                                0.0f;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            handleEvent(SearchEvent.ENTER_PRESSED);
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int after, int count) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    /**
     * Every edit, including the setText calls made by this class, reaches handleEvent through
     * here.
     */
    @Override
    public void afterTextChanged(Editable text) {
        handleEvent(SearchEvent.TEXT_CHANGED);
    }

    /**
     * Merges a remote result into its category group. A flipster item turns the setting on but,
     * unlike in the medium path, is still added. Results whose identifier was already seen are
     * skipped. The first result of a category adds a Sub row, plus a Top row when its parent title
     * is new, both carrying this item's scores.
     */
    private boolean addSearchResult(SearchItem searchItem) {
        FlipboardManager.instance.assertUiThread("FLSearchView:addSearchResult");
        if (searchItem.flipster) {
            if (!FlipboardManager.instance.flipsterEnabled) {
                FlipboardManager.instance.setFlipsterEnabled(true);
                FlipToast.showPopup((FlipboardActivity) getContext(), "Flipster enabled. You can disable it in Settings.");
            }
        }
        if (searchItem.sectionIdentifier != null && seenResultIds.contains(searchItem.sectionIdentifier)) {
            return true;
        }
        SearchSectionGroup sectionGroup = entriesByKey.get(searchItem.category);
        if (sectionGroup == null) {
            sectionGroup = new SearchSectionGroup(this, searchItem.category, searchItem.secondaryScore, searchItem.primaryScore);
            entriesByKey.put(searchItem.category, sectionGroup);
            TopSectionItem sub = new TopSectionItem(SectionPosition.Sub, searchItem.parentSectionTitle, searchItem.sectionTitle, searchItem.sectionTitle, searchItem.category, searchItem.service);
            sub.secondaryScore = searchItem.secondaryScore;
            sub.primaryScore = searchItem.primaryScore;
            if (!(searchItem.parentSectionTitle == null || topSectionIds.contains(searchItem.parentSectionTitle))) {
                topSectionIds.add(searchItem.parentSectionTitle);
                TopSectionItem top = new TopSectionItem(SectionPosition.Top, searchItem.parentSectionTitle, searchItem.sectionTitle, searchItem.parentSectionTitle, searchItem.category, searchItem.service);
                top.secondaryScore = searchItem.secondaryScore;
                top.primaryScore = searchItem.primaryScore;
                adapter.addItem(top);
            }
            adapter.addItem(sub);
        }
        // The adapter is re-sorted from insertPosition, and the group's visible list by the same
        // comparator, so its last entries are the lowest ranked.
        adapter.addItem(searchItem);
        sectionGroup.visibleItems.add(searchItem);
        adapter.sortItems(this, insertPosition);
        Collections.sort(sectionGroup.visibleItems, this);
        // A collapsed group shows at most three results; the overflow moves into its hidden list.
        if (sectionGroup.isCollapsed() && sectionGroup.visibleItems.size() > 3) {
            // With nothing hidden yet, a fifth visible entry moves the last two into hiddenItems
            // and adds the group itself as a visible row, leaving four. Once hidden items exist,
            // each further overflow moves the entry just before the last one.
            if (sectionGroup.hiddenItems.isEmpty()) {
                if (sectionGroup.visibleItems.size() > 4) {
                    for (int i = 0; i < 2; i += 1) {
                        FeedItem item = sectionGroup.visibleItems.remove(sectionGroup.visibleItems.size() - 1);
                        sectionGroup.hiddenItems.add(item);
                        adapter.removeItem(item);
                    }
                    sectionGroup.visibleItems.add(sectionGroup);
                    adapter.addItem(sectionGroup);
                }
            } else {
                FeedItem item = sectionGroup.visibleItems.remove(sectionGroup.visibleItems.size() - 2);
                sectionGroup.hiddenItems.add(item);
                adapter.removeItem(item);
            }
        }
        return true;
    }

    // Orders by primary score, then top sections, secondary score, sub sections, sort key and tertiary score.
    @Override
    public int compare(Object object, Object anotherObject) {
        // Both arguments must be FeedItems. Primary scores sort descending: 0.8 against 0.5 gives
        // 0.5 - 0.8 < 0, so -1 puts the 0.8 item first.
        FeedItem i1 = (FeedItem) object;
        FeedItem i2 = (FeedItem) anotherObject;
        float primaryScore1 = getPrimaryScore(i1);
        float primaryScore2 = getPrimaryScore(i2);
        if (primaryScore2 != primaryScore1) {
            return primaryScore2 - primaryScore1 > 0.0f ? 1 : -1;
        }
        // With equal primary scores, a Top row precedes any row that is not Top.
        if (i1 instanceof TopSectionItem) {
            if (((TopSectionItem) i1).position == SectionPosition.Top
                    && !(i2 instanceof TopSectionItem && ((TopSectionItem) i2).position == SectionPosition.Top)) {
                return -1;
            }
            if (i2 instanceof TopSectionItem) {
                if (((TopSectionItem) i2).position == SectionPosition.Top
                        && ((TopSectionItem) i1).position != SectionPosition.Top) {
                    return 1;
                }
            }
        } else if (i2 instanceof TopSectionItem) {
            if (((TopSectionItem) i2).position == SectionPosition.Top) {
                return 1;
            }
            if (i1 instanceof TopSectionItem) {
                if (((TopSectionItem) i1).position == SectionPosition.Top) {
                    return -1;
                }
            }
        }

        float secondaryScore1 = getSecondaryScore(i1);
        float secondScore2 = getSecondaryScore(i2);

        if (secondScore2 != secondaryScore1) {
            return secondScore2 - secondaryScore1 > 0.0f ? 1 : -1;
        }
        // With equal secondary scores, a Sub row precedes any row that is not Sub.
        if (i1 instanceof TopSectionItem && ((TopSectionItem) i1).position == SectionPosition.Sub) {
            if (!(i2 instanceof TopSectionItem) || ((TopSectionItem) i2).position != SectionPosition.Sub) {
                return -1;
            }
        } else if (i2 instanceof TopSectionItem) {
            if (((TopSectionItem) i2).position == SectionPosition.Sub) {
                return 1;
            }
        }

        String sort1 = getSortKey(i1);
        String sort2 = getSortKey(i2);
        // A null key on either item skips to the tertiary score.
        if (!(sort1 == null || sort2 == null || sort1.equals(sort2))) {
            // Keys compare in ascending order.
            return sort1.compareTo(sort2);
        }

        float tertiaryScore1 = getTertiaryScore(i1);
        float tertiaryScore2 = getTertiaryScore(i2);
        // Tertiary scores sort descending, and exact equality is the only tie.
        if (tertiaryScore2 - tertiaryScore1 > 0.0f) {
            return 1;
        }
        if (tertiaryScore2 == tertiaryScore1) {
            return 0;
        }
        return -1;
    }

    /**
     * Saves the state name, the raw input text and the editing flag under fixed keys.
     */
    public final void saveState(Bundle bundle) {
        bundle.putString("state_state", state.name());
        bundle.putString(searchTextKey, searchInput.getText().toString());
        bundle.putBoolean("state_search_editing", this.resultsList.isEditing());
    }

    public final void restoreState(Bundle bundle) {
        if (bundle.getString("state_state") != null) {
            // The state is set first. Restoring non-empty text then fires TEXT_CHANGED, which
            // rebuilds the results and moves to DELAYING, so the saved state survives only when
            // the text is empty.
            state = SearchState.valueOf(bundle.getString("state_state"));
        }
        String maybeText = bundle.getString(searchTextKey);
        if (maybeText != null && maybeText.length() != 0) {
            searchInput.setText(maybeText);
        }
    }

    public final void setCurrentQuery(String query) {
        currentQuery = query;
    }
}
