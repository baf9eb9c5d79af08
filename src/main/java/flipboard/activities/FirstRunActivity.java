/*
 * Runs the first launch flow: the reader picks categories on a FirstRunPage and the app then
 * builds their list of sections. onCreate leaves at once unless this is the first launch, and
 * otherwise restores the retained selection, config and observer or loads the first launch config,
 * preselects flagged categories and switches to a guest session. onTileClicked toggles selections
 * and enables Next only while at least one is picked; doneSelecting checks network and config
 * before handing off to FirstRunRefreshRunnable. buildToc orders the chosen, extra and rule-driven
 * categories, adds them as sections and starts one FeedUpdateTask watched by a BuildTocObserver. A
 * reminder is queued when the screen is paused or destroyed during the first launch and cancelled
 * again on resume.
 */
package flipboard.activities;

import flipboard.io.ActionTracker;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.gui.dialog.LoadingDialog;
import flipboard.gui.firstrun.FirstRunPage;
import flipboard.gui.firstrun.SelectCategoriesGrid;
import flipboard.io.UsageEvent;
import flipboard.io.AnalyticsService;
import flipboard.io.NetworkStatus;
import flipboard.io.PushManager;
import flipboard.io.UsageEvent;
import flipboard.model.Category;
import flipboard.model.CategoryConfig;
import flipboard.model.CategoryRule;
import flipboard.model.DeviceMatcher;
import flipboard.service.ActivityDialogs;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.service.FeedUpdateTask;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.Notifications;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FirstRunActivity extends FlipboardActivity {
    private FirstRunPage page;

    public static int LOADING_DIALOG = 0x401;

    Set<Category> selectedCategories;
    CategoryConfig config;
    BuildTocObserver observer;
    long startTime;

    static void buildToc(FirstRunActivity activity) {
        // i is declared up front and used only by the loop that picks the first two pending
        // sections.
        int i = 0;
        SectionStore userSession = activity.flipboardManager.getUserSession();
        // startTime marks when building began, measured on the elapsed realtime clock.
        activity.startTime = SystemClock.elapsedRealtime();
        UsageEvent.logEvent("CategorySelector Done", "numSelections", Integer.valueOf(activity.selectedCategories.size()));
        List<Category> categories = new ArrayList<>();
        // Selected categories keep the order of config.categories; the set only decides
        // membership.
        for (Category category : activity.config.categories) {
            if (activity.selectedCategories.contains(category)) {
                categories.add(category);
            }
        }
        // local sections are inserted from the third position on
        int insertIndex = 2;
        // Local extra categories are placed from index 2 on, clamped to the list end, and other
        // extras are appended. With [A, B, C] selected, L1 goes to index 2 and L2 to index 3,
        // giving [A, B, L1, L2, C]; with only [A], L1 goes to index 1 and L2 is appended.
        for (Category category : activity.config.extraCategories) {
            if (activity.flipboardManager.isLocalSection(category.id)) {
                categories.add(insertIndex <= categories.size() ? insertIndex : categories.size(), category);
                insertIndex++;
                continue;
            }
            categories.add(category);
        }
        List<CategoryRule> rules = activity.flipboardManager.getServiceConfig().categoryRules;
        if (rules != null) {
            for (CategoryRule rule : rules) {
                DeviceMatcher matcher = rule.matcher;
                boolean matches;
                // A rule without a matcher applies to every device.
                if (matcher == null) {
                    matches = true;
                } else {
                    matches = false;
                }
                // Model, brand, default locale and manufacturer are tried in turn, each as a
                // case-insensitive match against its list, and the first match skips the remaining
                // checks. A null matcher never reaches these lines because matches is already
                // true.
                if (!matches && matcher.models != null && Build.MODEL != null) {
                    matches = containsIgnoreCase(Build.MODEL, matcher.models);
                }
                if (!matches && matcher.brands != null && Build.BRAND != null) {
                    matches = containsIgnoreCase(Build.BRAND, matcher.brands);
                }
                if (!matches && matcher.locales != null) {
                    matches = containsIgnoreCase(Locale.getDefault().toString(), matcher.locales);
                }
                if (!matches && matcher.manufacturers != null && Build.MANUFACTURER != null) {
                    matches = containsIgnoreCase(Build.MANUFACTURER, matcher.manufacturers);
                }
                if (matches) {
                    // A negative position appends. A non-negative position is clamped to the end
                    // of the list.
                    if (rule.position >= 0) {
                        categories.add(Math.min(rule.position, categories.size()), rule.category);
                        continue;
                    }
                    categories.add(rule.category);
                }
            }
        }
        for (Category category : categories) {
            // Local categories become local sections added with false and never join
            // pendingSections, so they are not marked for refresh or fed to the update request.
            if (activity.flipboardManager.isLocalSection(category.id)) {
                Section section = new Section(category.id, category.title, category.id, null, false);
                section.setLocal(true);
                userSession.addSection(section, false);
                continue;
            }
            // The section returned by addSection, not the one constructed here, is kept as
            // pending.
            Section section = userSession.addSection(new Section(category, activity.getCategoryTitle(category.title)), true);
            activity.pendingSections.add(section);
        }
        for (Section section : activity.pendingSections) {
            section.setRefreshNeeded(true);
        }
        // The request always includes the cover section, plus the first two pending sections, each
        // of which the observer also watches.
        FeedUpdateTask request = activity.flipboardManager.getSelf().newUserRequest(userSession);
        userSession.getCoverSection().addObserver(activity.observer);
        request.addSection(userSession.getCoverSection());
        // totalCount counts every observed section: the cover plus up to two pending ones, so five
        // pending sections give 3.
        activity.observer.totalCount = 1;
        for (; i < 2 && i < activity.pendingSections.size(); i++) {
            Section section = activity.pendingSections.get(i);
            request.addSection(section);
            section.addObserver(activity.observer);
            activity.observer.totalCount++;
        }
        // The session is saved after all sections are added and before the request starts.
        userSession.save();
        // addSections gets the whole pending list, including the first two added above.
        request.addSections(activity.pendingSections);
        request.setAuthHandler(new BuildTocCallback(activity));
        request.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // leave unless this is the first launch
        if (!LaunchActivity.isFirstLaunch()) {
            finish();
        }

        if (!isFinishing()) {
            backOnTouchEnabled = false;

            // Retained state comes back after a configuration change, so the config is not
            // reloaded and the running observer is kept.
            BuildTocState state = (BuildTocState) getRetainedState();
            if (state != null) {
                selectedCategories = state.selectedCategories;
                config = state.config;
                observer = state.observer;
            } else {
                try {
                    // Without this config the screen cannot go on, so an IOException closes it.
                    config = FlipboardManager.instance.loadFirstLaunchSections();
                } catch (IOException e) {
                    AppLog.MAIN.error("Exception loading first launch config, can't create a new flipboard now");
                    finish();
                    return;
                }

                // preselect the categories flagged for it
                selectedCategories = new HashSet<>();
                for (Category category : config.categories) {
                    if (category.preselected) {
                        selectedCategories.add(category);
                    }
                }
                // A fresh start always runs as a guest session; a restored state skips this.
                if (!flipboardManager.getUserSession().isGuest()) {
                    flipboardManager.switchToGuestSession();
                }
            }

            page = new FirstRunPage(this);
            page.setCategories(config, selectedCategories);
            Intent intent = getIntent();
            // The starting page comes from the intent, but a saved "flip_position" wins after
            // recreation.
            page.setCurrentViewIndex(intent.getIntExtra("extra_first_run_start_page", 0));
            if (savedInstanceState != null) {
                int position = savedInstanceState.getInt("flip_position");
                page.setCurrentViewIndex(position);
            }
            setContentView(page);
            page.setNextEnabled(selectedCategories.size() > 0);
            AnalyticsService.trackIntent(getIntent());

            // The account required dialog is shown only on a fresh create, not again after
            // recreation.
            if (savedInstanceState == null && getIntent().getBooleanExtra("extra_show_invite_dialog", false)) {
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.setMessage(StringIds.account_required_message);
                confirmDialog.setTitle(StringIds.account_required_title);
                confirmDialog.setPositiveButton(StringIds.ok);
                confirmDialog.show(getDialogFragmentManager(), "account_required");
            }

            if (intent.getBooleanExtra("extra_submit_reminder_notification_usage", false)) {
                FlipboardManager.instance.executeBackground(new FirstLaunchReminderRunnable(this));
                // The extra is removed from the intent so later uses of getIntent no longer
                // trigger the reminder usage submission.
                intent.removeExtra("extra_submit_reminder_notification_usage");
            }
        }
    }

    List<Section> pendingSections = new ArrayList<>();
    private boolean reminderQueued;

    /**
     * Last event stored. Lasts while the activity is in the foreground.
     */
    private UsageEvent usageEvent;

    /**
     * True while the user is signing in.
     */
    private boolean signingIn;

    @Override
    protected void onResume() {
        // The navigation event is created before super.onResume and submitted with its duration in
        // onPause.
        usageEvent = new UsageEvent("navigation");
        usageEvent.set("type", "firstRun");
        super.onResume();

        if (page.updatePageOrientation()) {
            UsageEvent.logEvent("FirstRun ViewCover");
        }

        boolean showedSmartlinkMessage = false;
        // The smartlink message is shown once: the preference is removed before the dialog is
        // built.
        if (flipboardManager.prefs.getBoolean("show_firstlaunch_smartlink_message", false)) {
            AndroidUtil.apply(flipboardManager.prefs.edit().remove("show_firstlaunch_smartlink_message"));
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setTitle(StringIds.smartlink_title);
            confirmDialog.setMessage(StringIds.smartlink_message);
            confirmDialog.setPositiveButton(StringIds.ok);
            confirmDialog.setCancelable(false);
            confirmDialog.setListener(new FirstRunDialogCallback(this));
            confirmDialog.show(getDialogFragmentManager(), "smartlink_message");
            showedSmartlinkMessage = true;
        }

        if (!showedSmartlinkMessage) {
            // The default delayed action runs only when the smartlink dialog did not appear.
            scheduleDefaultDelayedAction();
        }

        Intent intent = new Intent(FlipboardApplication.instance, AlarmReceiver.class);
        // Builds a PendingIntent for AlarmReceiver with request code 270101 and cancels the alarm
        // registered for it, so no first run reminder fires while the screen is visible.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(FlipboardApplication.instance, 270101, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) FlipboardApplication.instance.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Both flags reset so leaving the screen again can queue a fresh reminder.
        reminderQueued = false;
        signingIn = false;
        Notifications.cancelFirstRunReminder(this);
    }

    @Override
    protected void onPause() {
        if (usageEvent != null) {
            usageEvent.duration = System.currentTimeMillis() - usageEvent.startTime;
            usageEvent.submit();
        }
        super.onPause();

        ActionTracker.instance.flush(true);

        // No reminder is queued while the reader is away signing in.
        if (!signingIn) {
            scheduleReminder();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // reminderQueued stops a second queue when onPause already queued one.
        scheduleReminder();
    }

    private void scheduleReminder() {
        // Reminders are queued only during the first launch and on API 16 or later, at most once
        // until onResume clears the flag.
        if (!reminderQueued && LaunchActivity.isFirstLaunch() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            reminderQueued = true;
            runWithWakeLock(this, new FirstRunAlarmScheduler(this));
        }
    }

    static void runWithWakeLock(Context context, Runnable runnable) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock is taken before the work is posted to the background, and the lock
        // is handed to WakeLockRunnable with it.
        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FLIPBOARD");
        wakeLock.acquire();
        WakeLockRunnable wakeLockRunnable = new WakeLockRunnable(runnable, wakeLock);
        FlipboardManager.instance.executeBackground(wakeLockRunnable);
    }


    static void logNotification(FirstLaunchNotification type, NotificationEvent id) {
        UsageEvent usageEvent = new UsageEvent("outsideapp");
        usageEvent.set("type", type);
        usageEvent.set("id", id);
        // submitNow is used here rather than submit.
        usageEvent.submitNow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("flip_position", page.getCurrentPage());
    }

    @Override
    public final Object onRetainState() {
        // The observer is retained with the selection so the update started by buildToc stays
        // watched after recreation.
        return new BuildTocState(this, selectedCategories, config, observer);
    }

    @Override
    protected final boolean needsInitialConfig() {
        return false;
    }

    @Override
    final String getPageId() {
        return "first_launch";
    }

    public void onGetStartedClicked(View view) {
        FlipboardManager.instance.pendingBundle = null;
        UsageEvent.logEvent("FirstRun TapGetStarted");
        page.flipToNext();
    }

    public void onSignInClicked(View view) {
        // signingIn keeps onPause from queueing a reminder while the login screen is open.
        signingIn = true;
        FlipboardManager.instance.pendingBundle = null;
        UsageEvent.logEvent("FirstRun TapSignIn");

        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivityForResult(loginIntent, 1);
    }

    public void doneSelecting(View view) {
        // A new observer is made on each tap, replacing any earlier one.
        observer = new BuildTocObserver(this);
        flipboardManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showDialog(LOADING_DIALOG);
            }
        });

        if (!NetworkStatus.Connectivity.isConnected()) {
            removeDialog(LOADING_DIALOG);
            String message = getString(StringIds.network_error_message);
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setTitle(StringIds.network_error_title);
            confirmDialog.setMessage(message);
            confirmDialog.setNegativeButton(StringIds.ok);
            confirmDialog.show(getDialogFragmentManager(), "error");
        } else {
            // Java assertions are off unless enabled, so the explicit check below is what stops an
            // empty selection.
            assert selectedCategories.size() > 0;
            if (selectedCategories.size() <= 0) {
                removeDialog(LOADING_DIALOG);
                return;
            }
            // A missing config with an account ready shows the config error instead of going on.
            if (!flipboardManager.isConfigLoaded() && flipboardManager.isAccountReady()) {
                removeDialog(LOADING_DIALOG);
                ActivityDialogs.showConfigError(FirstRunActivity.this);
                return;
            }
            FirstRunRefreshRunnable refresh = new FirstRunRefreshRunnable(this);
            AndroidUtil.apply(FlipboardManager.instance.prefs.edit().putBoolean("fresh_user", true));
            // Without a loaded config, the refresh is handed to a DialogTimeoutTask on the shared
            // timer with 500 ms arguments; otherwise it runs in the background at once.
            if (!flipboardManager.isConfigLoaded()) {
                flipboardManager.sharedTimer.schedule(new DialogTimeoutTask(this, refresh), 500L, 500L);
            } else {
                flipboardManager.executeBackground(refresh);
            }
        }
    }

    public void onTileClicked(View view) {
        Category category = (Category) view.getTag();
        boolean selected = true;
        // remove returns true only when the category was selected, so a single call both tests and
        // unselects.
        if (selectedCategories.remove(category)) {
            selected = false;
        } else {
            selectedCategories.add(category);
        }
        page.setNextEnabled(selectedCategories.size() > 0);

        FLStaticTextView categoryTile = (FLStaticTextView) view.findViewById(IdRes.category_label);
        SelectCategoriesGrid.bindCategoryView(this, view, categoryTile, category, selected);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // The same cancellable loading dialog is made for any dialog id.
        LoadingDialog loadingDialog = new LoadingDialog(this, StringIds.loading);
        loadingDialog.setOnCancelListener(new DialogCancelListener(this));
        return loadingDialog;
    }

    private static boolean containsIgnoreCase(String string, Collection<String> cln) {
        // A null string matches nothing, and null list entries are skipped.
        if (string != null) {
            for (String s : cln) {
                if (s != null && string.equalsIgnoreCase(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result code 57 from any request closes the first run screen.
        if (resultCode == 57) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onSearchRequested() {
        // Returning true reports search as handled without starting one.
        return true;
    }

    public final String getCategoryTitle(String category) {
        String localizedCategory = category;
        if (category != null) {
            // Locale.US keeps lower-casing the same on every device locale. "Tech News" becomes
            // "category_title_tech_news"; if no such string resource exists, getIdentifier returns
            // 0 and the raw title is returned, and a null title returns null.
            String cat_name = "category_title_" + category.toLowerCase(Locale.US).replace(" ", "_");
            int resId = this.getResources().getIdentifier(cat_name, "string", this.getPackageName());
            if (resId != 0) {
                try {
                    localizedCategory = this.getResources().getString(resId);
                } catch (Resources.NotFoundException e) {
                    // ignore and just return the raw text string if localized resource could not be found
                }
            }
        }
        return localizedCategory;
    }

    /**
     * Runs the work for a received alarm while holding a wake lock.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The alarm's work runs through runWithWakeLock with the receiver, the alarm intent
            // and the context.
            FirstRunActivity.runWithWakeLock(context, new AlarmActionRunnable(this, intent, context));
        }
    }
}
