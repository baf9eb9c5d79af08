/*
 * Shows the sidebar subsections of one section of a service. onCreate reads the service name and
 * section id from the intent extras, and closes the screen when the extras or the service name are
 * absent. It then adds a list page backed by SubsectionAdapter as the first child of a ViewFlipper
 * and fills that list from the section's TOC sidebars. onResume reloads the list through loadItems
 * when the service account's tier has changed. Back presses remove extra flipper pages before they
 * leave the screen.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import flipboard.app.AnimRes;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.ServicePromptView;
import flipboard.model.AdItem;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.GroupMeta;
import flipboard.model.HeaderItem;
import flipboard.model.FeedItem2;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示某个section的侧边栏子版块列表
 */
public class  SubsectionActivity extends FlipboardActivity {
    /**
     * Intent extra keys read by onCreate. The service name is required, and the section id is read
     * only when the service name is present.
     */
    public static String serviceNameExtra = "service_name";
    public static String sectionIdExtra = "section_id";

    String sectionId = "";
    String serviceName = null;
    ViewFlipper flipper;
    private Section feedSection;
    ConfigService sectionData;
    private SubsectionAdapter sidebarAdapter;
    private SectionStore sectionStore;
    /**
     * Tier of the service account seen at the last onCreate or onResume, or null when there is no
     * account. onResume compares the current tier against it to decide whether to reload.
     */
    private String serviceAccountName = null;
    ServicePromptView promptView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            serviceName = data.getString(serviceNameExtra);
            if (serviceName == null) {
                // super.onCreate is called before finish() on both early exits, because the normal
                // path calls it only at the very end.
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
            sectionId = data.getString(sectionIdExtra);
        } else {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        setContentView(View.inflate(this, LayoutRes.subsection, null));

        promptView = (ServicePromptView) findViewById(IdRes.servicePrompt);
        promptView.setService(serviceName, true);

        Account account = FlipboardManager.instance.getUserSession().getAccount(serviceName);
        if (account != null) {
            serviceAccountName = account.getTier();
        }

        flipper = (ViewFlipper) findViewById(IdRes.flipper);

        final View sectionLayout = View.inflate(this, LayoutRes.subsectionList, null);
        sidebarAdapter = new SubsectionAdapter(this, new ArrayList<FeedItem>(20));

        ListView listView = (ListView) sectionLayout.findViewById(IdRes.sidebarList);
        listView.setAdapter(sidebarAdapter);
        listView.setEmptyView(sectionLayout.findViewById(IdRes.listEmptyView));
        listView.setOnItemClickListener(sidebarAdapter);
        flipper.addView(sectionLayout);

        sectionStore = FlipboardManager.instance.getUserSession();
        feedSection = sectionStore.getSectionById(sectionId);
        sectionData = FlipboardManager.instance.getOrCreateService(String.valueOf(serviceName));
        // 遍历feedSection的侧边栏，把类型为sidebar的分组中的条目（连同标题）放到sectionList中。

        List<FeedItem> sectionList = new ArrayList<FeedItem>(20);
        // For each sidebar group, every GroupMeta of type sidebar with a non-empty item list adds
        // a header (only when the group's title is non-empty) followed by all of the group's
        // items. Each item is tagged with that meta's editable flag.
        for (AdItem adItem : feedSection.getTocSidebars()) {
            for (GroupMeta g : adItem.metas) {
                if (g.type.equals("sidebar") && !adItem.items.isEmpty()) {
                    if (adItem.title != null && adItem.title.length() > 0) {
                        HeaderItem headerItem = new HeaderItem(adItem.title, null);
                        sectionList.add(headerItem);
                    }

                    for (FeedItem2 sectionItem : adItem.items) {
                        sectionList.add(sectionItem);
                        sectionItem.setEditable(g.editable);
                    }
                }
            }
        }

        sidebarAdapter.addItems(sectionList);
        sidebarAdapter.notifyDataSetChanged();

        // super.onCreate runs last, after the list is filled; the early finish() paths above
        // call it themselves before returning.
        super.onCreate(savedInstanceState);
    }

    /**
     * Hands the load to loadSubsections with this screen's store and service config. The callback
     * receives the activity, the spinner and the adapter to fill. onResume passes a null loadKey.
     */
    void loadItems(final SubsectionAdapter adapter, String loadKey, View loadingSpinner) {
        FlipboardManager.instance.getSelf().loadSubsections(sectionStore, sectionData, loadKey, new SubsectionLoadCallback(this, loadingSpinner, adapter));
    }

    @Override
    protected void onResume() {
        super.onResume();

        Account account = FlipboardManager.instance.getUserSession().getAccount(serviceName);
        String accountTier = serviceAccountName;
        if (account != null) {
            accountTier = account.getTier();
        }

        // Compares the two tiers, treating null safely. Example: a recorded tier of 'pro' with the
        // account now missing keeps accountTier at 'pro', so nothing reloads. A recorded null with
        // a new account of tier 'basic' differs, so the prompt is reset and the list is cleared
        // and reloaded.
        boolean sameCredentials = (serviceAccountName == null ? accountTier == null : serviceAccountName.equals(accountTier));
        if (!sameCredentials) {
            promptView.setService(serviceName, true);
            sidebarAdapter.clearItems();
            // The spinner comes from a freshly inflated subsection list layout and is only passed
            // to the load callback.
            View loadingSpinner = View.inflate(this, LayoutRes.subsectionList, null).findViewById(IdRes.listEmptyView);
            loadItems(sidebarAdapter, null, loadingSpinner);
        }
        // Recorded after the check so that the next resume compares against the current tier.
        serviceAccountName = accountTier;
    }


    @Override
    public void onBackPressed() {
        // Child 0 is the list page added in onCreate, and only there does back leave the screen.
        // From a deeper page the flipper animates back to the previous child and then removes the
        // page it left, so each back press discards one page.
        if (flipper.getCurrentView() == flipper.getChildAt(0)) {
            super.onBackPressed();
        } else {
            View currentView = flipper.getCurrentView();
            flipper.setInAnimation(this, AnimRes.backIn);
            flipper.setOutAnimation(this, AnimRes.backOut);

            flipper.showPrevious();
            flipper.removeView(currentView);
        }
    }

    @Override
    protected final void onAfterBackPressed() {
        overridePendingTransition(0, AnimRes.dismissOut);
    }

    /**
     * Closes the screen and plays the dismiss animation with no enter animation, the same way
     * onAfterBackPressed does.
     */
    public void clickedOutside(View v) {
        finish();
        onAfterBackPressed();
    }

    public void onAddSectionClicked(View v) {
    }

}
