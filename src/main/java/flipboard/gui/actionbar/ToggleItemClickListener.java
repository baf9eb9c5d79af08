/*
 * Click listener for the like toggle (id 1). It calls SocialHelper.toggleLike on the article, then
 * looks the toggle up in the menu by id 1 and sets its check state from article.isLiked. This way
 * the button shows whatever state the model reports after the toggle.
 */
package flipboard.gui.actionbar;

import android.view.MenuItem;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

final class ToggleItemClickListener implements MenuItem.OnMenuItemClickListener {
    final FeedItem2 article;
    final FlipboardActivity activity;
    final ActionBarMenu menu;
    final Section service;

    ToggleItemClickListener(ActionBarMenu menu, FeedItem2 article, FlipboardActivity activity, Section section) {
        this.menu = menu;
        this.article = article;
        this.activity = activity;
        this.service = section;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        SocialHelper.toggleLike(this.article, this.activity, this.service);
        ActionMenuItem like = this.menu.findItemById(1);
        like.setCheckedState(this.article.isLiked());
        return true;
    }
}
