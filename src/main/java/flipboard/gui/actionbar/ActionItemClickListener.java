/*
 * Click listener for the action that addArticleActions inserts with id 6. It stores the menu,
 * activity, section and article given at construction. On click it hands the activity, section and
 * article to SocialHelper.openFirstFlipOrShare, and it returns true so the click counts as
 * handled.
 */
package flipboard.gui.actionbar;

import android.view.MenuItem;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

final class ActionItemClickListener implements MenuItem.OnMenuItemClickListener {
    final FeedItem2 article;
    final FlipboardActivity activity;
    final ActionBarMenu menu;
    final Section service;

    ActionItemClickListener(ActionBarMenu menu, FlipboardActivity activity, Section section, FeedItem2 article) {
        this.menu = menu;
        this.activity = activity;
        this.service = section;
        this.article = article;
    }

    public final boolean onMenuItemClick(MenuItem it) {
        SocialHelper.openFirstFlipOrShare(this.activity, this.service, this.article);
        return true;
    }
}
