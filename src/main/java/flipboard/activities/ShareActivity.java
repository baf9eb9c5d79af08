/*
 * onCreate reads intent extras to find the source section, the item and, in magazine-sharing mode,
 * the shared magazine. It then either fills the magazine pager or hides it, and adds one service
 * toggle per linked account. selectMagazine and selectService/deselectService record the user's
 * picks in selectedMagazine and selectedServices. share() turns those picks into an ordered target
 * list for ShareUtil.shareText and then usually closes the screen. ShareResult posts the outcome
 * toast to the main thread, where it is shown against this activity.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import flipboard.app.AnimRes;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.json.JsonMap;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem2;
import flipboard.model.Magazine;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.ResultCallback;
import flipboard.service.Section;
import flipboard.util.AppLog;
import flipboard.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * "Flip" screen: puts an item into one of the user's magazines, with a comment that can also go to
 * the services toggled below it. A new magazine can be made on the spot. Opened through
 * {@link #start} it shares a magazine itself to the toggled services instead.
 */
public class ShareActivity extends FlipboardActivity implements CreateMagazineCallback, View.OnClickListener {
    public static final AppLog log = AppLog.getLogger("share");
    /**
     * Magazines per page of the picker, which MagazinePagerAdapter lays out six to a page.
     */
    private static final int MAGAZINES_PER_PAGE = 6;

    /**
     * Stays null in magazine-sharing mode; onCreateMagazineCanceled relies on that to tell the
     * modes apart.
     */
    MagazinePagerAdapter adapter;
    private ViewPager pager;
    private EditText commentField;
    /**
     * Holds the user's magazines followed by PlaceholderMagazine padding, as built by
     * loadMagazines.
     */
    private final List<Magazine> magazines = new ArrayList<Magazine>();
    /**
     * Kept free of duplicates by selectService; the order in which services are toggled on is the
     * order of the share targets.
     */
    private final List<ConfigService> selectedServices = new ArrayList<ConfigService>();
    private View selectedMagazineView;
    Magazine selectedMagazine;
    /**
     * Stays null unless both the section and the "flipboard.extra.reference" id resolve.
     */
    private FeedItem2 item;
    private Section itemSection;
    /**
     * The magazine shared when opened through start, otherwise null.
     */
    private Magazine sharedMagazine;

    /**
     * Opens the screen to share the magazine of the section to other services.
     */
    public static void start(Activity activity, Magazine magazine, Section section) {
        // Only the magazine id and section id are set, so onCreate falls back to
        // "extra_section_id" and no item is looked up.
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("flipboard.extra.magazine.share.id", magazine.remoteId);
        intent.putExtra("extra_section_id", section.getSectionId());
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimRes.share_enter, AnimRes.share_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        Intent intent = getIntent();
        // The item-section extra takes priority, and "extra_section_id" is used only when it is
        // absent.
        String sectionId = intent.getStringExtra("flipboard.extra.magazine.share.item.section.id");
        if (sectionId == null) {
            sectionId = intent.getStringExtra("extra_section_id");
        }
        if (sectionId != null) {
            itemSection = flipboardManager.getUserSession().getSectionById(sectionId);
        }
        String itemId = intent.getStringExtra("flipboard.extra.reference");
        if (itemSection != null && itemId != null) {
            item = itemSection.findItem(itemId);
        }
        String magazineId = intent.getStringExtra("flipboard.extra.magazine.share.id");
        if (magazineId != null) {
            // A non-null result switches the whole screen into magazine-sharing mode.
            sharedMagazine = flipboardManager.getUserSession().getMagazine(magazineId);
        }

        setContentView(LayoutRes.share_activity);
        FLActionBar actionBar = (FLActionBar) findViewById(IdRes.action_bar);
        if (actionBar != null) {
            actionBar.configure(true, true);
        }
        commentField = (EditText) findViewById(IdRes.share_comment);
        findViewById(IdRes.share_button).setOnClickListener(this);
        findViewById(IdRes.create_magazine_button).setOnClickListener(this);

        pager = (ViewPager) findViewById(IdRes.magazine_pager);
        if (sharedMagazine != null) {
            // Sharing a magazine: there is no magazine to pick.
            pager.setVisibility(View.GONE);
            findViewById(IdRes.create_magazine_button).setVisibility(View.GONE);
        } else {
            adapter = new MagazinePagerAdapter(this);
            loadMagazines();
            pager.setAdapter(adapter);
        }

        LinearLayout services = (LinearLayout) findViewById(IdRes.share_services);
        // Every linked account except "flipboard" gets a toggle, because in item mode the magazine
        // itself is the Flipboard target.
        for (Account account : flipboardManager.getUserSession().getAccounts()) {
            if (!"flipboard".equals(account.getServiceName())) {
                ConfigService service = flipboardManager.getOrCreateService(account.getServiceName());
                services.addView(new ToggleImageView(this, service, false));
            }
        }

        // The creation form opens at once when the intent asks for a new magazine or carries one
        // to edit; showCreateMagazine hands the intent extras to the fragment.
        if (intent.getBooleanExtra("create_magazine_object", false) || intent.hasExtra("edit_magazine_object")) {
            showCreateMagazine();
        }
    }

    /**
     * Fills the picker with the user's magazines, padded with empty slots to whole pages.
     */
    void loadMagazines() {
        magazines.clear();
        List<Magazine> userMagazines = flipboardManager.getUserSession().getMagazines();
        if (userMagazines != null) {
            magazines.addAll(userMagazines);
        }
        // Pads up to a whole page, with at least one page. For example, 0 magazines gives 6
        // placeholders, 7 magazines get 5 to reach 12, and 12 magazines get none.
        while (magazines.isEmpty() || magazines.size() % MAGAZINES_PER_PAGE != 0) {
            magazines.add(new PlaceholderMagazine());
        }
        // Needs adapter to be set, so this must run only in item mode after the adapter is
        // created.
        adapter.setMagazines(magazines);
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks the magazine of the clicked thumb; only one magazine is picked at a time.
     */
    public final void selectMagazine(View view) {
        // Clicking the already-picked thumb keeps it selected instead of clearing it.
        if (selectedMagazineView != null && selectedMagazineView != view) {
            selectedMagazineView.setSelected(false);
        }
        selectedMagazineView = view;
        view.setSelected(true);
        // The thumb is tagged with the magazine it shows.
        selectedMagazine = (Magazine) view.getTag();
    }

    public final void selectService(ConfigService service) {
        if (!selectedServices.contains(service)) {
            selectedServices.add(service);
        }
    }

    public final void deselectService(ConfigService service) {
        // Removing a service that was never selected leaves the list unchanged.
        selectedServices.remove(service);
    }

    private void showCreateMagazine() {
        CreateMagazineFragment fragment = new CreateMagazineFragment();
        fragment.setArguments(getIntent().getExtras());
        fragment.setListener(this);
        findViewById(IdRes.create_magazine_container).setVisibility(View.VISIBLE);
        // The "create_magazine" tag is how hideCreateMagazine finds this fragment to remove it.
        getSupportFragmentManager().beginTransaction().replace(IdRes.create_magazine_container, fragment, "create_magazine").commit();
    }

    void hideCreateMagazine() {
        CreateMagazineFragment fragment = (CreateMagazineFragment) getSupportFragmentManager().findFragmentByTag("create_magazine");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        findViewById(IdRes.create_magazine_container).setVisibility(View.GONE);
    }

    @Override
    public void onMagazineCreated(final Magazine magazine) {
        // The callback may arrive on any thread, so the follow-up work is posted to the main
        // thread.
        flipboardManager.runOnMainThread(new MagazineCreatedRunnable(this, magazine));
    }

    @Override
    public void onCreateMagazineCanceled(View view) {
        hideCreateMagazine();
        // The screen closes when there is no picker to fall back to (magazine-sharing mode) or no
        // item to flip.
        if (adapter == null || item == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.create_magazine_button) {
            showCreateMagazine();
        } else if (v.getId() == IdRes.share_button) {
            share();
        }
    }

    /**
     * Puts the item, with the comment, into the picked magazine and to the toggled services.
     */
    private void share() {
        String comment = String.valueOf(commentField.getText());
        List<String> targets = new ArrayList<String>();
        for (ConfigService service : selectedServices) {
            targets.add(service.id);
        }
        if (sharedMagazine != null) {
            // With no service toggled in magazine-sharing mode, nothing is sent, and the check
            // below keeps the screen open.
            if (!targets.isEmpty()) {
                // The first toggled service id goes in the argument where item mode passes
                // "flipboard", and the magazine's feed URL is shared.
                ShareUtil.shareText(new ShareResult(true), targets, comment, null, targets.get(0), sharedMagazine.feedUrl, itemSection);
            }
        } else {
            // In item mode, both a picked magazine and a resolved item are needed; otherwise an
            // error toast is shown and the screen stays open.
            if (selectedMagazine == null || item == null) {
                getToaster().showError(getString(StringIds.share_pick_magazine));
                return;
            }
            // The magazine id leads the targets. For example, magazine "m1" with service "s1"
            // toggled gives ["m1", "s1"].
            targets.add(0, selectedMagazine.remoteId);
            // A success toast is shown only when a service was toggled as well, so a plain
            // magazine flip stays silent on success.
            ShareUtil.shareText(new ShareResult(!selectedServices.isEmpty()), targets, comment, item.id, "flipboard", item.getSourceUrl(), itemSection);
        }
        // The screen closes whenever a request was sent above, since item mode returns early when
        // it has nothing to send.
        if (sharedMagazine == null || !selectedServices.isEmpty()) {
            finish();
            overridePendingTransition(AnimRes.share_enter, AnimRes.share_exit);
        }
    }

    /**
     * Reports the outcome of a share request once the screen may already be gone.
     */
    private final class ShareResult implements ResultCallback {
        /**
         * Controls only the success toast; failures are always toasted.
         */
        private final boolean report;

        ShareResult(boolean report) {
            this.report = report;
        }

        @Override
        public void onSuccess(JsonMap result) {
            if (report) {
                flipboardManager.runOnMainThread(new ShareToast(StringIds.share_sent));
            }
        }

        @Override
        public void onError(String message) {
            log.warn("share failed: %s", message);
            // Failures are logged and toasted whatever the value of report.
            flipboardManager.runOnMainThread(new ShareToast(StringIds.share_failed_message));
        }
    }

    private final class ShareToast implements Runnable {
        private final int messageId;

        ShareToast(int messageId) {
            this.messageId = messageId;
        }

        @Override
        public void run() {
            // The toast is built from ShareActivity.this, which may already be finishing when the
            // request completes.
            FlipToast.showMessage(ShareActivity.this, getString(messageId));
        }
    }

    @Override
    final String getPageId() {
        return "share";
    }
}
