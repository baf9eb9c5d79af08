/*
 * Runs the home table of contents. onCreate queues default sections when the store holds at most
 * one section and consumes any widget launch extras. While the first-launch flag is set it
 * forwards to FirstRunActivity; otherwise it builds a TocView, starts a sync if one is due,
 * updates widgets and shows a one-time light box. onResume registers TOCCallback as the store's
 * sync observer when none exists, activates the store and refreshes sections: immediately on the
 * first load, after a one second delay otherwise. onPause removes that observer and submits the
 * navigation event.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.gui.dialog.LoadingDialog;
import flipboard.gui.flipping.PageFactory;
import flipboard.gui.toc.TocView;
import flipboard.io.ActionTracker;
import flipboard.io.AnalyticsService;
import flipboard.io.NetworkStatus;
import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.service.OfflineSync;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.service.SyncStatus;
import flipboard.sstream.SstreamBroadcastReceiver;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.Observer;
import flipboard.widget.FlipboardWidgetManager;

import java.io.IOException;

/**
 * Flipboard 首页目录，内容展示的首页
 */
public class TOCActivity extends FlipboardActivity {
    /**
     * Set only when onResume finds the store without observers. onPause removes it and resets it
     * to null, so it is non-null only between those two calls.
     */
    private Observer<SectionStore, SyncStatus, Object> syncCallback;
    TocView tocView;
    private UsageEvent navigationEvent;
    /**
     * True until the first onResume refresh. A widget launch sets it again, so the next resume
     * refreshes at once instead of after the delay.
     */
    private boolean firstLoad = true;
    /**
     * Posted with a 1000 ms delay from onResume after the first load, and from onNetworkReconnect.
     */
    private Runnable refreshRunnable = new TOCStartupTask(this);

    // 同步失败时提示用户
    static void handleSyncStatus(TOCActivity activity, SyncStatus status) {
        switch (status) {
            case SYNC_FAILED:
                FlipToast.showMessage(activity, activity.getResources().getString(StringIds.syncFailed));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping tocView and swapping in an empty view releases the TOC. refreshSections and
        // onPause check tocView for null afterwards.
        tocView = null;
        setContentView(new View(this));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        backOnTouchEnabled = false;
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }

        // 负责访问，更新提供数据的service
        SectionStore userSession = FlipboardManager.instance.getUserSession();

        // A store with zero or one section is treated as empty. If reading the first launch
        // sections throws an IOException, the error is logged and the screen continues without
        // them.
        if (userSession.sections == null || userSession.sections.size() <= 1) {
            UsageEvent.logEvent("unwanted.TOC_no_sections");
            AppLog.MAIN.warn("Have to load default TOC, because it's empty.");
            try {
                SstreamBroadcastReceiver.queueCategoryStreams(userSession,
                        FlipboardManager.instance.loadFirstLaunchSections(), 0);
            } catch (IOException e) {
                AppLog.MAIN.error("unable to load first launch file to add default sections to empty TOC");
            }
        }

        final Intent currentIntent = getIntent();
        // Called before the first-launch check, so widget extras are cleared and the active
        // section is set even when the screen then forwards to FirstRunActivity.
        final boolean openedFromWidged = handleWidgetIntent(currentIntent);

        // The flag defaults to true, so a missing preference counts as a first launch.
        if (FlipboardManager.instance.prefs.getBoolean("do_first_launch", true)) {
            Intent i = new Intent(this, FirstRunActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
            finish();
        } else {
            // 处理Intent中的selection_path
            if (savedInstanceState == null) {
                // Runs only on a fresh create, so a recreated activity does not open the drawer
                // again.
                handleSelectionPath(currentIntent);
            }
            final int defaultPage = currentIntent.getIntExtra("page", 0);

            final int newSectionCount = userSession.sections.size();

            tocView = new TocView(this);

            // A widget launch ignores the page extra and uses page 1 in TV mode, page 0 otherwise.
            if (openedFromWidged) {
                tocView.setPage(FlipboardApplication.instance.isTvMode() ? 1 : 0);
            } else {
                tocView.setPage(defaultPage);
            }

            setContentView(tocView);

            // A sync starts only when one is due and nothing observes the store yet.
            if (userSession.needsSync() && !userSession.hasObservers()) {
                userSession.startSync();
            }

            AnalyticsService.trackIntent(getIntent());

            // 更新Widget信息
            FlipboardWidgetManager.getInstance().updateWidgets();

            // 首次显示欢迎或新功能介绍弹窗
            if (!FlipboardManager.instance.prefs.getBoolean("isLightBoxShownBefore", false) && !FlipboardManager.isChinaRelease) {
                // The flag is written before the box is shown, so the box appears at most once,
                // and China releases skip it entirely. fresh_user chooses welcome over what's new,
                // and having no account chooses the no-account variant of either, giving four
                // cases.
                AndroidUtil.apply(FlipboardManager.instance.prefs.edit().putBoolean("isLightBoxShownBefore", true));

                // 新用户看到欢迎界面，其他用户看到新功能介绍
                boolean newUser = FlipboardManager.instance.prefs.getBoolean("fresh_user", false);
                if (newUser) {
                    boolean noAccount = FlipboardManager.instance.getUserSession().hasNoAccount();
                    if (noAccount) {
                        showLightBox(LightBoxType.welcome_noAccount);
                    } else {
                        showLightBox(LightBoxType.welcome);
                    }
                } else {
                    boolean noAccount = FlipboardManager.instance.getUserSession().hasNoAccount();
                    if (noAccount) {
                        showLightBox(LightBoxType.whatsNew_noAccount);
                    } else {
                        showLightBox(LightBoxType.whatsNew);
                    }
                }
            }
            createNetworkObserver();
        }

    }

    private void showLightBox(LightBoxType type){
        LightBoxFragment lightBoxFragment = new LightBoxFragment();
        lightBoxFragment.setLightBoxType(type);
        lightBoxFragment.show(getSupportFragmentManager(),"light_box");
    }

    /**
     * True only if a fragment tagged light_box exists and is visible.
     */
    public final boolean isLightBoxVisible() {
        return getSupportFragmentManager().findFragmentByTag("light_box") != null
                && getSupportFragmentManager().findFragmentByTag("light_box").isVisible();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only a widget launch replaces the TocView; the new one is set to page 1 in TV mode and
        // otherwise keeps its own starting page. A selection path is handled for every new intent.
        final boolean openedFromWidged = handleWidgetIntent(intent);
        if (openedFromWidged) {
            tocView = new TocView(this);

            if (FlipboardApplication.instance.isTvMode()) {
                tocView.setPage(1);
            }

            setContentView(tocView);
        }
        handleSelectionPath(intent);
    }

    /**
     * 处理从Widget打开的Intent。
     *
     * @param data 含有Widget打开信息的
     * @return 是否是从Widget打开的。
     */
    private boolean handleWidgetIntent(Intent data) {
        // The extras launch_from, sid and item are set to null once read, so the same intent is
        // not handled twice. Example: launch_from 'widget' with sid 'a' and item 'b' looks up
        // section 'a' and makes its item 'b' active, or clears the active section when 'a' is
        // unknown. It then logs the tap and returns true. A widget launch without a sid logs an
        // error and returns false.
        if (data.hasExtra("launch_from")) {
            String launchFrom = data.getStringExtra("launch_from");
            data.putExtra("launch_from", (String) null);
            if ("widget".equals(launchFrom)) {
                firstLoad = true;
                if (data.getStringExtra("sid") != null) {
                    String sid = data.getStringExtra("sid");
                    String itemId = data.getStringExtra("item");

                    data.putExtra("sid", (String) null);
                    data.putExtra("item", (String) null);

                    Section section = flipboardManager.getUserSession().getSectionById(sid);

                    // 能找到sid对应的section时取出其中的item，否则清空
                    if (section != null) {
                        flipboardManager.setActiveSection(section.findItem(itemId));
                    } else {
                        flipboardManager.setActiveSection((FeedItem2) null);
                    }

                    UsageEvent.logEvent("widget tap", "sectionIdentifier", sid, "itemId", itemId);

                    return true;
                } else {
                    UsageEvent.logEvent("widget tap", "error", true);
                }
            }
        }

        return false;
    }

    /**
     * 处理Intent中的selection_path，打开内容抽屉
     *
     * @param data 数据
     * @return true-是 false-否
     */
    private boolean handleSelectionPath(Intent data) {
        // Hands the path to ContentDrawerActivity when one is present, and returns whether one was
        // found.
        if (data.getStringExtra("selection_path") != null) {
            ContentDrawerActivity.openSelectionPath(this, data.getStringExtra("selection_path"));
            return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigationEvent = new UsageEvent("navigation");
        navigationEvent.set("type", "toc");
        SectionStore userSession = flipboardManager.getUserSession();

        // Mirrors the sync check in onCreate: the callback is added only when the store has no
        // observer.
        if (!userSession.hasObservers()) {
            syncCallback = new TOCCallback(this);
            userSession.addObserver(syncCallback);
        }

        flipboardManager.getUserSession().activate();
        flipboardManager.executeBackground(new TOCVisibleRangeUpdater(this));

        flipboardManager.checkUpdateAlert((Activity) this);
        scheduleDefaultDelayedAction();

        if (firstLoad) {
            refreshSections();
            firstLoad = false;
        } else {
            flipboardManager.postDelayedOnHandler(1000, refreshRunnable);
        }

        flipboardManager.executeBackground(new TOCTrackingTask(this));
    }

    /**
     * 网络可用且需要更新时刷新首页TOC
     */
    final void refreshSections() {
        if (NetworkStatus.Connectivity.isConnected()) {
            SectionStore userSession = flipboardManager.getUserSession();
            long now = System.currentTimeMillis();
            // The same timestamp goes to both isUpdateDue and TOCSyncTask. When no update is due
            // the refresh indicator is stopped; when offline nothing happens.
            if (userSession.isUpdateDue(now)) {
                userSession.refreshAsync(new TOCSyncTask(this, userSession, now));
            } else if (tocView != null) {
                tocView.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onPause() {
        // The popup is closed and the observer removed before super.onPause, and the page pool is
        // cut to one after it.
        if (tocView != null && tocView.isPopupShowing()) {
            tocView.hidePopup();
        }
        if (syncCallback != null) {
            flipboardManager.getUserSession().removeObserver(syncCallback);
            syncCallback = null;
        }
        if (navigationEvent != null) {
            // The duration runs from the event's start time, which was set when onResume created
            // the event.
            navigationEvent.duration = System.currentTimeMillis() - navigationEvent.startTime;
            navigationEvent.submit();
        }
        super.onPause();
        PageFactory.setMaxPoolSize(1);
    }

    @Override
    protected void onDestroy() {
        // Skipped while the first-launch flag is still set. Otherwise analytics stop, and a
        // nonzero abtest_11_widget_new_image_group_name setting is written back to 0 with a
        // synchronous commit.
        if (!prefs.getBoolean("do_first_launch", true)) {
            AnalyticsService.stop();
            SharedPreferences sharedPreferences =  this.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
            if (sharedPreferences.contains("abtest_11_widget_new_image_group_name")) {
                int widgetImageVariant = sharedPreferences.getInt("abtest_11_widget_new_image_group_name", 0);
                if (widgetImageVariant != 0) {
                    sharedPreferences.edit().putInt("abtest_11_widget_new_image_group_name",0).commit();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current page under flip_position. onRestoreInstanceState sets that page back
        // on the TocView before it calls super.
        outState.putInt("flip_position", tocView.getCurrentPage());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("flip_position")) {
            tocView.setPage(savedInstanceState.getInt("flip_position"));
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * refresh button clicked.
     * @param v the clicked view
     */
    public void refreshClicked(View v) {
        refresh();
        ActionTracker.instance.track("tocRefreshButtonPressed");
    }

    public final void refresh() {
        SectionStore userSession = flipboardManager.getUserSession();
        // When offline, a toast is shown instead of refreshing; the popup is closed either way.
        if (NetworkStatus.Connectivity.isConnected()) {
            userSession.refresh(true);
        } else {
            FlipToast.showMessage(this, getResources().getString(StringIds.offlineCannotRefresh));
        }

        if (tocView.isPopupShowing()) {
            tocView.hidePopup();
        }
    }

    //<editor-fold desc="按钮下拉菜单">
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Returns true for the four handled items and passes all others to super.
        if (item.getItemId() == IdRes.menuSaveOffline) {
            // Save issues for offline reading.
            new OfflineSync(this, FlipboardManager.instance.getUserSession().sections).start();
        } else if (item.getItemId() == IdRes.menuLogout) {
            LoadingDialog dialog = new LoadingDialog(TOCActivity.this, StringIds.loggingOut);
            dialog.setOnCancelListener(new TOCCancelListener(this));
            dialog.show();
            FlipboardManager.instance.executeBackground(new TOCLogoutTask(this, dialog));
        } else if (item.getItemId() == IdRes.menuSettings) {
            if (tocView.isPopupShowing()) {
                // After the popup is hidden, TOCSettingsTimerTask runs 350 ms later on the shared
                // timer instead of settings starting at once.
                tocView.hidePopup();
                flipboardManager.sharedTimer.schedule(new TOCSettingsTimerTask(this), 350L);
            } else {
                startActivity(new Intent(this, SettingsActivity.class));
            }
            ActionTracker.instance.track("tocSettingsButtonPressed");
        } else if (item.getItemId() == IdRes.menuCompose) {
            startActivity(new Intent(this, ComposeActivity.class));
        } else {
            return super.onMenuItemSelected(featureId, item);
        }

        return true;
    }
    //</editor-fold>

    @Override
    public void onBackPressed() {
        // Back first closes an open popup, and leaves the screen only when no popup is showing.
        if (tocView.isPopupShowing()) {
            tocView.hidePopup();
        } else {
            super.onBackPressed();
        }
    }

    /*点击页面时关闭弹出菜单*/
    public void onPageClicked(View v) {
        if (tocView.isPopupShowing()) {
            tocView.hidePopup();
        }
    }

    @Override
    protected final void onNetworkReconnect() {
        flipboardManager.postDelayedOnHandler(1000, refreshRunnable);
    }

    public void openContentDrawer(View v) {
        ContentDrawerActivity.openContentDrawer(this);
    }

    public void openContentDrawerOnAccount(View v) {
        ContentDrawerActivity.openContentDrawerOnAccount(this);
    }

    public void onAccountClicked(View v) {
        ContentDrawerActivity.openContentDrawerOnAccount(this);
    }

    public void onShareItem(View v) {
        // Sharing goes to the page view only while page 0 is shown.
        if (tocView.getCurrentPage() == 0) {
            tocView.pageView.onShareItem();
        }
    }

    @Override
    final String getPageId() {
        return "toc";
    }
}
