/*
 * Main-thread task that builds the section list from a sections result. Only folder items are
 * kept; each is copied into a new ItemWithId, and the list passes through
 * ServiceLogin.setAuthorizedServiceIds before reaching the section adapter. When no folders are
 * found, it hides the busy view and shows the no-items text instead.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.StringIds;
import flipboard.model.FeedItem;
import flipboard.model.FolderItem;
import flipboard.model.ItemWithId;
import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.service.ServiceLogin;

import java.util.ArrayList;
import java.util.List;

final class ContentDrawerTabletSectionsTask implements Runnable {
    final ContentDrawerTabletSectionsListener sectionsListener;
    final ServiceEntitledSmartphoneStateHtml result;

    ContentDrawerTabletSectionsTask(ContentDrawerTabletSectionsListener contentDrawerTabletSectionsListener, ServiceEntitledSmartphoneStateHtml serviceEntitledSmartphoneStateHtml) {
        this.sectionsListener = contentDrawerTabletSectionsListener;
        this.result = serviceEntitledSmartphoneStateHtml;
    }

    @Override
    public final void run() {
        List<FeedItem> allItems = this.result.getItems();
        List<FeedItem> folderItems = new ArrayList<>();
        // Items that are not folders are skipped. For example, a result of two folders and three
        // other items yields two rows.
        for (FeedItem feedItem : allItems) {
            if (feedItem instanceof FolderItem) {
                ItemWithId itemWithId = new ItemWithId();
                itemWithId.copyFrom((FolderItem) feedItem);
                folderItems.add(itemWithId);
            }
        }
        // Returning here leaves the section list as setSelectedPosition set it.
        if (folderItems.isEmpty()) {
            this.sectionsListener.adapter.activity.busyView.setVisibility(View.GONE);
            this.sectionsListener.adapter.activity.emptyTextView.setText(StringIds.no_items);
            return;
        }
        this.sectionsListener.adapter.activity.sectionAdapter.setItems(ServiceLogin.setAuthorizedServiceIds(folderItems));
    }
}
