/*
 * Click listener for the action that addThemeMenu adds with id 3. It keeps the menu, article,
 * section and activity it was built with. On click it calls SocialHelper.openSocialCard for the
 * article's root item and returns true to mark the click handled.
 */
package flipboard.gui.actionbar;

import android.view.MenuItem;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

final class ArticleActionClickListener implements MenuItem.OnMenuItemClickListener {
    final FeedItem2 article;
    final FlipboardActivity activity;
    final ActionBarMenu menu;
    final Section service;

    ArticleActionClickListener(ActionBarMenu menu, FeedItem2 article, Section section, FlipboardActivity activity) {
        this.menu = menu;
        this.article = article;
        this.service = section;
        this.activity = activity;
    }

    public final boolean onMenuItemClick(MenuItem it) {
        SocialHelper.openSocialCard(this.article.getRootItem(), this.service, this.activity);
        return true;
    }
}
