/*
 * Click listener for the share action that addArticleActions puts in front for shareable items. On
 * click it calls SocialHelper.showShareOptions with the article, section, activity and a null last
 * argument, and it returns true so the click counts as handled.
 */
package flipboard.gui.actionbar;

import android.view.MenuItem;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

final class ShareActionClickListener implements MenuItem.OnMenuItemClickListener {
    final FeedItem2 article;
    final FlipboardActivity activity;
    final ActionBarMenu menu;
    final Section service;

    ShareActionClickListener(ActionBarMenu menu, FeedItem2 article, Section section, FlipboardActivity activity) {
        this.menu = menu;
        this.article = article;
        this.service = section;
        this.activity = activity;
    }

    public final boolean onMenuItemClick(MenuItem it) {
        SocialHelper.showShareOptions(this.article, this.service, this.activity, null);
        return true;
    }
}
