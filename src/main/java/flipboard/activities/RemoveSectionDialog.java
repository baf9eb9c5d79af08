/*
 * Confirmation callback for removing a magazine. On the positive button it removes the magazine
 * from the session and through the share utility, then drops its item from the drawer grid. If no
 * magazines remain, it switches the drawer to its empty state. Finally it shows the item's title
 * as a message.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.view.View;

import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ShareUtil;

final class RemoveSectionDialog extends ActionCallback {
    final ContentDrawerActivity activity;
    final FeedItem section;
    final String sectionId;

    RemoveSectionDialog(ContentDrawerActivity contentDrawerActivity, String sectionId, FeedItem feedItem) {
        super();
        activity = contentDrawerActivity;
        this.sectionId = sectionId;
        section = feedItem;
    }

    @Override
    public final void onPositiveButtonClicked(DialogFragment dVar) {
        super.onPositiveButtonClicked(dVar);
        FlipboardManager.instance.getUserSession().removeMagazine(sectionId);
        ContentDrawerActivity drawerActivity = this.activity;
        ShareUtil.deleteMagazine(sectionId);
        // Assumes the flipper's current page is a ContentDrawerView; any other view type makes
        // this cast throw.
        ContentDrawerView contentDrawerView = (ContentDrawerView) this.activity.contentFlipper.getCurrentView();
        contentDrawerView.adapter.removeItem(this.section);
        // Checked after the removal above, so removing the last magazine sets the empty message,
        // stops further loading, shows the empty container and hides the grid.
        if (FlipboardManager.instance.getUserSession().getMagazines().isEmpty()) {
            ((FLStaticTextView) contentDrawerView.findViewById(IdRes.empty_message)).setText(this.activity.getString(StringIds.no_magazines_message));
            contentDrawerView.loadEnabled = false;
            contentDrawerView.findViewById(IdRes.empty_container).setVisibility(View.VISIBLE);
            contentDrawerView.findViewById(IdRes.magazine_grid).setVisibility(View.GONE);
        }
        String title = this.section.getTitle();
        this.activity.showMessage(title);
    }
}
