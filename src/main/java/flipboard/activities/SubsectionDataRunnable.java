/*
 * Handles a successful subsection fetch on the main thread. A non-empty section list is passed to
 * showSections together with the result's title. A null or empty list replaces the loading text
 * with the no-sections message and hides the spinner.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.TextHost;
import flipboard.model.FolderItem;
import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.service.FlipboardManager;

import java.util.List;

final class SubsectionDataRunnable implements Runnable {
    final ServiceEntitledSmartphoneStateHtml result;
    final SubsectionLoadCallback callback;

    SubsectionDataRunnable(SubsectionLoadCallback subsectionloadcallback, ServiceEntitledSmartphoneStateHtml serviceentitledsmartphonestatehtml) {
        callback = subsectionloadcallback;
        result = serviceentitledsmartphonestatehtml;
    }

    @Override
    public final void run() {
        List<FolderItem> list = result.getSections();
        if (list != null && !list.isEmpty()) {
            // Both branches pass the same list and title on to showSections.
            if (callback.activity.sectionData.id.equals("flipboard")) {
                SubsectionLoadCallback subsectionloadcallback = callback;
                String s = result.title;
                FlipboardManager.instance.getUserSession().getAccount("flipboard");
                subsectionloadcallback.showSections(list, s);
            } else {
                callback.showSections(list, result.title);
            }
        } else {
            // The loading text view stays on screen and now carries the message; only the spinner
            // is hidden.
            TextHost texthost = (TextHost)callback.rootView.findViewById(IdRes.loading_text);
            String message = callback.activity.getString(StringIds.no_sections);
            texthost.setText(message);
            callback.rootView.findViewById(IdRes.loading_spinner).setVisibility(View.GONE);
        }
    }
}
