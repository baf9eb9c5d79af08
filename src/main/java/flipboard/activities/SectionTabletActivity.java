package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.gui.section.SectionFragment2;
import flipboard.model.FeedItem2;

/**
 * Tablet section screen, hosting a SectionFragment2 for the "sid" section. The fragment does the
 * paging; this screen passes it the keys, the menu, the results of the screens it opened and the
 * clicks of the page layouts.
 */
public class SectionTabletActivity extends FeedActivity {
    private SectionFragment2 fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        // Without a section there is nothing to page, so the screen closes.
        if (section == null) {
            finish();
            return;
        }
        setContentView(LayoutRes.section_tablet);
        // After a re-creation the fragment manager restores the fragment under this tag; adding
        // another would stack a second one.
        fragment = (SectionFragment2) getSupportFragmentManager().findFragmentByTag("section");
        if (fragment == null) {
            // the fragment pages the items the section holds: a section opened by a link has them
            // loaded first
            section.loadItems();
            fragment = new SectionFragment2();
            Bundle args = new Bundle();
            args.putString("sid", section.getSectionId());
            Bundle source = getIntent().getBundleExtra("extra_content_discovery_from_source");
            // The discovery source is passed on only when the caller gave one.
            if (source != null) {
                args.putBundle("extra_content_discovery_from_source", source);
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(IdRes.section_container, fragment, "section").commit();
        }
    }

    @Override
    protected void onStart() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("should_finish_other_section_activites")) {
            // Posted to the main thread 300 ms later, from onStart before the base onStart.
            flipboardManager.postDelayedToMain(300, new FinishOtherTabletSectionsRunnable(this));
        }
        super.onStart();
    }

    /**
     * A flagged item is replaced on its page by a placeholder.
     */
    public final void onItemFlagged(FeedItem2 item) {
        // getView is null before the fragment's view exists or after it is gone; the call is
        // skipped then.
        if (fragment != null && fragment.getView() != null) {
            fragment.removeItem(item.id, StringIds.item_flagged);
        }
    }

    /**
     * Redraws the pages, for example after the audio player changed state.
     */
    public final void refreshViews() {
        if (fragment != null && fragment.getView() != null) {
            fragment.refreshPages();
        }
    }

    @Override
    public final void reloadSection(String sectionId) {
        // The id is not used: every page is redrawn.
        refreshViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screens the fragment opened itself get their result through the fragment manager;
        // those the fragment opened through this activity are passed on here.
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment sees keys only with "volume_button_flip" on; otherwise they go the normal
        // way.
        if (fragment != null && prefs.getBoolean("volume_button_flip", false) && fragment.handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The fragment gets the menu item first; unhandled ones go to the base class.
        if (fragment != null && fragment.handleMenuItem(item)) {
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * A three-finger gesture in developer mode offers the layout templates.
     */
    @Override
    public boolean shouldBlockGesture() {
        // Always returns true, so the gesture is blocked each time it offers the dialog.
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle("Debug");
        dialog.setItems(new CharSequence[]{"Layout templates"});
        dialog.setListener(new DebugLayoutDialogListener(this));
        dialog.show(getSupportFragmentManager(), "debug_layouts");
        return true;
    }

    @Override
    public FLActionBar getFlipboardActionBar() {
        // Falls back to the activity's own bar while the fragment or its bar is missing.
        FLActionBar actionBar = fragment != null ? fragment.getActionBar() : null;
        return actionBar != null ? actionBar : super.getFlipboardActionBar();
    }

    // Click handlers named by the page layouts.

    public void onItemClick(View v) {
        fragment.onItemClick(v);
    }

    public void onAttributionClicked(View v) {
        fragment.onAttributionClicked(v);
    }

    public void onPageboxClick(View v) {
        fragment.onPageboxClick(v);
    }

    public void onSubsectionClicked(View v) {
        fragment.onSubsectionClicked(v);
    }

    public void onLeftScrubberLabelClicked(View v) {
        fragment.onLeftScrubberLabelClicked(v);
    }

    public void onRightScrubberLabelClicked(View v) {
        fragment.onRightScrubberLabelClicked(v);
    }

    @Override
    final String getPageId() {
        return "section";
    }
}
