package flipboard.activities;

import android.view.View;

import flipboard.model.SectionListItem;
import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.service.FlipboardManager;
import flipboard.service.LoadCallback;

import java.util.List;

/**
 * Bridges section loading to the UI; each result is posted to the main thread before views or the
 * adapter are touched.
 */
final class SubsectionLoadCallback implements LoadCallback {
    final View rootView;
    final SubsectionActivity activity;
    final SubsectionAdapter adapter;

    SubsectionLoadCallback(SubsectionActivity subsectionactivity, View view, SubsectionAdapter subsectionadapter) {
        activity = subsectionactivity;
        rootView = view;
        adapter = subsectionadapter;
    }

    @Override
    public final void onLoaded(Object obj) {
        // The loaded object is expected to be a ServiceEntitledSmartphoneStateHtml; any other type
        // throws ClassCastException here.
        ServiceEntitledSmartphoneStateHtml serviceentitledsmartphonestatehtml = (ServiceEntitledSmartphoneStateHtml) obj;
        FlipboardManager flipboardmanager = FlipboardManager.instance;
        flipboardmanager.runOnMainThread(new SubsectionDataRunnable(this, serviceentitledsmartphonestatehtml));
    }

    @Override
    public final void onLoadFailed(String s) {
        FlipboardManager flipboardmanager = activity.flipboardManager;
        flipboardmanager.runOnMainThread(new SubsectionFailureRunnable(this));
    }

    /**
     * The title passed here becomes the adapter's pendingPaginationKey.
     */
    final void showSections(List<SectionListItem> list, String s) {
        FlipboardManager flipboardmanager = FlipboardManager.instance;
        flipboardmanager.runOnMainThread(new ShowSectionsRunnable(this, s, list));
    }
}
