/*
 * Receives the result of a subsection fetch and moves all further work onto the main thread.
 * Success posts SubsectionDataRunnable and failure posts SubsectionFailureRunnable. showSections
 * posts ShowSectionsRunnable, which fills the adapter. The callback holds the activity, its root
 * view and the adapter so those runnables can reach them.
 */
package flipboard.activities;

import android.view.View;

import flipboard.model.FolderItem;
import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.service.FlipboardManager;
import flipboard.service.FetchCallback;

import java.util.List;

final class SubsectionLoadCallback implements FetchCallback {
    final View rootView;
    final SubsectionActivity activity;
    final SubsectionAdapter adapter;

    SubsectionLoadCallback(SubsectionActivity subsectionactivity, View view, SubsectionAdapter subsectionadapter) {
        activity = subsectionactivity;
        rootView = view;
        adapter = subsectionadapter;
    }

    @Override
    public final void onSuccess(Object result) {
        // The fetch result must be a ServiceEntitledSmartphoneStateHtml; any other type throws
        // ClassCastException here.
        ServiceEntitledSmartphoneStateHtml serviceentitledsmartphonestatehtml = (ServiceEntitledSmartphoneStateHtml) result;
        FlipboardManager flipboardmanager = FlipboardManager.instance;
        flipboardmanager.runOnMainThread(new SubsectionDataRunnable(this, serviceentitledsmartphonestatehtml));
    }

    @Override
    public final void onError(String message) {
        FlipboardManager flipboardmanager = activity.flipboardManager;
        flipboardmanager.runOnMainThread(new SubsectionFailureRunnable(this));
    }

    /**
     * Called from SubsectionDataRunnable, which already runs on the main thread, yet it still goes
     * through runOnMainThread.
     */
    final void showSections(List<FolderItem> list, String s) {
        FlipboardManager flipboardmanager = FlipboardManager.instance;
        flipboardmanager.runOnMainThread(new ShowSectionsRunnable(this, s, list));
    }
}
