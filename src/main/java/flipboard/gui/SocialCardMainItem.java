/*
 * Shows one item as a card with image, title and subtitle, and opens an author's section when
 * asked. The constructors inflate the card's layout into this view. onFinishInflate finds the
 * child views and makes a tap on the card go to a SocialCardClickListener. setItem binds a feed
 * and an item. showAuthorPopover then uses the bound feed as the analytics origin.
 */
package flipboard.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.io.NetworkStatus;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public class SocialCardMainItem extends FLRelativeLayout {
    FeedItem2 item;
    Section feed;

    FLImageView imageView;
    FLLabelTextView subtitleView;
    FLStaticTextView titleView;

    public SocialCardMainItem(Context context) {
        // Casting null to AttributeSet selects the two-argument constructor, which in turn passes
        // a default style of 0.
        this(context, (AttributeSet) null);
    }

    public SocialCardMainItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialCardMainItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children sit directly inside this card.
        inflater.inflate(LayoutRes.social_card_main_item, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setItem uses these fields, which are set only when Android calls onFinishInflate for
        // this card.
        this.imageView = (FLImageView) findViewById(IdRes.image);
        this.titleView = (FLStaticTextView) findViewById(IdRes.title);
        this.subtitleView = (FLLabelTextView) findViewById(IdRes.subtitle);

        this.setOnClickListener(new SocialCardClickListener(this));
    }

    public final void setItem(Section s, FeedItem2 item) {
        // When either argument is null, the call does nothing and the previous feed, item and
        // views stay as they were.
        if (s == null || item == null) {
            return;
        }

        this.feed = s;
        this.item = item;

        // Each field hides its view when missing, so a card set again shows no leftovers from a
        // previous item.
        if (item.getImageUrl() != null) {
            imageView.setImage(item.getImageUrl());
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The title shows the item's author id and the subtitle its host; each is hidden when its
        // value is null.
        if (item.getAuthorId() != null) {
            titleView.setText(item.getAuthorId());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (item.getHost() != null) {
            subtitleView.setText(item.getHost());
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * When offline, shows a toast and opens nothing. The analytics origin reads the card's bound
     * feed, so setItem must have run. The section is added to the user session, if absent, before
     * its activity starts.
     */
    public final void showAuthorPopover(final Section section, FeedItem2 item) {
        if (!NetworkStatus.Connectivity.isConnected()) {
            FlipToast.showMessage((FlipboardActivity) getContext(),
                    getContext().getString(StringIds.no_network));
            return;
        }

        final Context context = getContext();

        Bundle analyticsData = new Bundle();
        analyticsData.putString("source", "authorPopover");
        analyticsData.putString("originSectionIdentifier", feed.getRawSectionId());

        // The section builds its own intent around the analytics bundle, and the item id is added
        // under the "item" extra.
        final Intent intent = section.createIntent(context, analyticsData);
        intent.putExtra("item", item.id);
        if (FlipboardManager.instance.getUserSession().getSectionById(section.getRawSectionId()) == null) {
            FlipboardManager.instance.getUserSession().addSection(section);
        }
        context.startActivity(intent);
    }
}
