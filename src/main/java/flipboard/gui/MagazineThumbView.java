/*
 * Tile for one magazine. bindMagazine stores the magazine as the view's tag and fills in the lock
 * icon, cover and title. Selection state, author name and author avatar are shown through child
 * views, some of which are optional.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.model.Image;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.StringUtil;

public class MagazineThumbView extends FLRelativeLayout {
    /**
     * Own selection flag, starting false, so a first setSelected(false) changes nothing.
     */
    private boolean selected;

    public MagazineThumbView(Context context) {
        super(context);
    }

    public MagazineThumbView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MagazineThumbView(Context context, AttributeSet set, int defaultStyle) {
        super(context, set, defaultStyle);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Work is skipped when selection is unchanged.
        if (selected != isSelected) {
            selected = isSelected;
            // The indicator is optional; layouts without it still record the flag.
            View view = findViewById(IdRes.selectedIndicator);
            if (view != null) {
                AndroidUtil.setVisibility(view, isSelected ? View.VISIBLE : View.GONE);
            }
        }
    }

    public final void showAuthorName(String authorName) {
        // A null name leaves the author view as it was; otherwise the view is shown with the name
        // filled into the by-author format string.
        if (authorName != null) {
            TextHost authorView = (TextHost) findViewById(IdRes.authorName);
            AndroidUtil.setVisibility(authorView, View.VISIBLE);
            authorView.setText(StringUtil.format(getResources().getString(StringIds.byAuthorFormat), authorName));
        }
    }

    /**
     * Shows the avatar of the person who flipped into the magazine over the thumb.
     */
    public final void setAuthorImage(Image image) {
        FLImageView authorView = (FLImageView) findViewById(IdRes.authorImage);
        if (authorView != null) {
            authorView.setImage(image);
            // A null image hides the avatar view.
            AndroidUtil.setVisibility(authorView, image != null ? View.VISIBLE : View.GONE);
        }
    }

    public final void bindMagazine(Magazine magazine) {
        setTag(magazine);
        String userId = FlipboardManager.instance.getUserSession().uid;
        // Private magazines show the lock icon with its existing drawable; otherwise, a magazine
        // whose owner is not the session user shows the icon switched to the not-owned drawable.
        // Neither branch hides the icon.
        if (magazine.visibility != null && magazine.visibility.equalsIgnoreCase("private")) {
            ((ImageView) findViewById(IdRes.lockIcon)).setVisibility(View.VISIBLE);
        } else if (magazine.owner != null && !magazine.owner.userId.equals(userId)) {
            ImageView lock = (ImageView) findViewById(IdRes.lockIcon);
            lock.setImageResource(DrawableIds.notOwnedIcon);
            lock.setVisibility(View.VISIBLE);
        }

        FLImageView coverImage = (FLImageView) findViewById(IdRes.coverImage);
        // The cover view is optional and is skipped when absent.
        if (coverImage != null) {
            coverImage.setImageUrl(magazine.getCoverUrl());
        }

        TextHost titleText = (TextHost) findViewById(IdRes.title);
        titleText.setText(magazine.title);
    }
}
