/*
 * Click listener for the item-menu entry that addArticleActions appends when the item has a source
 * URL. On click it calls SocialHelper.showItemMenu with the activity, section and article given at
 * construction, and it returns true so the click counts as handled.
 */
package flipboard.gui.actionbar;

import android.view.MenuItem;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

final class NavigateItemClickListener implements MenuItem.OnMenuItemClickListener {
    final FeedItem2 article;
    final FlipboardActivity activity;
    final ActionBarMenu menu;
    final Section service;

    NavigateItemClickListener(ActionBarMenu menu, FlipboardActivity activity, FeedItem2 article, Section section) {
        this.menu = menu;
        this.activity = activity;
        this.article = article;
        this.service = section;
    }

    public final boolean onMenuItemClick(MenuItem it) {
        SocialHelper.showItemMenu(this.activity, this.service, this.article);
        return true;
    }
}
