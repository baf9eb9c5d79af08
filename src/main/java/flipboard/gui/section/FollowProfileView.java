/*
 * Placeholder page for a profile section with no content, showing the follow_profile_page layout
 * as its only item view. The constructor sets it up as a finished page with a header overlay and
 * no scrubber. bindSection fills the title and message from the bound section. The current user's
 * own profile gets its own message and a visible learn-more button that opens a light box; other
 * profiles get a message formatted with the section title.
 */
package flipboard.gui.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.ColorResources;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLButton;
import flipboard.gui.FLTextView;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.util.StringUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SectionView2 subclass shown for a profile section without content.
 */
public final class FollowProfileView extends SectionView2 {
    private AtomicBoolean updating;
    private ViewGroup profileContainer;

    public FollowProfileView(Context context) {
        super(context, new Group(null,
                FlipboardApplication.instance.layouts.get(0), new FeedItem2(), false));
        setBackgroundColor(getResources().getColor(ColorResources.section_background));
        profileContainer = (ViewGroup) View.inflate(context, LayoutRes.follow_profile_page, null);
        headerOverlay = true;
        // actionBar is used straight after the super constructor, so it must be non-null by then.
        actionBar.configure(false, false);
        markFinished();
        // Cleared after markFinished, so this page keeps no scrubber reference.
        scrubber = null; // Remove scrubber.
        updating = new AtomicBoolean();
        addItemView(profileContainer);
    }

    @Override
    final void bindSection(Section section) {
        super.bindSection(section);
        // These ids resolve inside profileContainer, which the constructor added as the item view.
        FLTextView titleText = (FLTextView) findViewById(IdRes.profile_title);
        FLTextView messageText = (FLTextView) findViewById(IdRes.profile_message);
        titleText.setText(currentSection.getTitle());
        // Only this branch sets the button's listener and makes it visible.
        if (currentSection.isCurrentUserProfile()) {
            messageText.setText(StringIds.own_profile_empty_message);
            FLButton learnMoreButton = (FLButton) findViewById(IdRes.learn_more_button);
            learnMoreButton.setOnClickListener(new LearnMoreClickListener(this));
            learnMoreButton.setVisibility(View.VISIBLE);
        } else {
            String message = getContext().getString(StringIds.profile_empty_message);
            messageText.setText(StringUtil.format(message, currentSection.getTitle()));
        }
    }
}
