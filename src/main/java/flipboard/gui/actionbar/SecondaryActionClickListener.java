/*
 * Click listener for the action that addArticleActions inserts with id 2 when the item is
 * highlighted in its service. On click it calls SocialHelper.promptLoginThenShare with the stored
 * activity, section and article, and it returns true.
 */
package flipboard.gui.actionbar;

import android.view.MenuItem;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

final class SecondaryActionClickListener implements MenuItem.OnMenuItemClickListener {
    final FeedItem2 article;
    final FlipboardActivity activity;
    final ActionBarMenu menu;
    final Section service;

    SecondaryActionClickListener(ActionBarMenu menu, FlipboardActivity activity, Section section, FeedItem2 article) {
        this.menu = menu;
        this.activity = activity;
        this.service = section;
        this.article = article;
    }

    public final boolean onMenuItemClick(MenuItem it) {
        SocialHelper.promptLoginThenShare(this.activity, this.service, this.article);
        return true;
    }
}
