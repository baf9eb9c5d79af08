/*
 * Main-thread handler that builds a map from folder id string to title for the still-selected
 * account, then displays it. An empty map also triggers the share error.
 */
package flipboard.activities;

import android.view.View;

import flipboard.json.JsonMap;
import flipboard.model.FolderItem;
import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.util.TextUtil;

final class ShareTargetsReadyTask implements Runnable {
    final ShareTargetsCallback parent;
    final ServiceEntitledSmartphoneStateHtml result;

    ShareTargetsReadyTask(ShareTargetsCallback shareTargetsCallback, ServiceEntitledSmartphoneStateHtml serviceEntitledSmartphoneStateHtml) {
        parent = shareTargetsCallback;
        result = serviceEntitledSmartphoneStateHtml;
    }

    @Override
    public final void run() {
        if (parent.request == parent.fragment.selectedAccount) {
            ShareFragment.hideProgress(parent.fragment);
            JsonMap jsonMap = new JsonMap();
            // Folders are read only if there is at least one and the section is shareable;
            // otherwise the map stays empty.
            if (!(this.result.targets == null || this.result.targets.size() <= 0 || !ShareFragment.isSectionShareable(parent.fragment, parent.session))) {
                for (FolderItem folderItem : this.result.targets) {
                    // Default folders are added. For services without multiple targets, the loop
                    // stops after the first default.
                    if (folderItem.isDefault) {
                        jsonMap.put(TextUtil.toStringOrNull(folderItem.id), folderItem.getTitle());
                        if (!parent.session.multipleShareTargets) {
                            break;
                        }
                    }
                }
                // Fallback when no folder is default. Example: three folders, none marked default,
                // give a map holding only the first folder.
                if (jsonMap.size() == 0) {
                    FolderItem firstItem = this.result.targets.get(0);
                    jsonMap.put(TextUtil.toStringOrNull(firstItem.id), firstItem.getTitle());
                }
            }
            // The map is empty here when targets were missing or the section is not shareable. It
            // is still passed on to showShareTargets.
            if (jsonMap.isEmpty()) {
                ShareFragment.LOG.warn("unable to fetch share targets for %s: %s", parent.session.getName(), this.result);
                ShareFragment.showShareError(parent.fragment);
            }
            View view = parent.fragment.getView();
            if (view != null) {
                parent.fragment.showShareTargets(view, parent.fragment.selectedAccount, jsonMap);
            }
        }
    }
}
