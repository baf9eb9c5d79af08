/*
 * Opens a section when a section item's cover image is tapped, and does nothing while
 * FlipboardManager reports a sync. An item of type "section" with a remote id opens that
 * referenced section. All other items open the image's own section, which requires the view's
 * context to be a FeedActivity for the cast. Both paths pass extras that name the source and the
 * raw id of the originating section.
 */
package flipboard.gui.item;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import flipboard.activities.FeedActivity;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

final class CoverImageClickListener implements View.OnClickListener {
    final SectionItemCoverImage image;

    CoverImageClickListener(SectionItemCoverImage image) {
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        if (!FlipboardManager.instance.isSyncing()) {
            Bundle extras = new Bundle();
            extras.putString("source", "sectionItem");
            extras.putString("originSectionIdentifier", image.section.getRawSectionId());

            if (image.feedItem.type.equals("section") && image.feedItem.section != null &&
                    image.feedItem.section.remoteId != null) {
                Section targetSection = new Section(image.feedItem.section.remoteId,
                        image.feedItem.section.title,
                        image.feedItem.section.feedId,
                        image.feedItem.section.getDisplayName(),
                        Boolean.valueOf(image.feedItem.section.following));
                // Adds the target to the user session only if no section with the same raw id is
                // there, so repeated taps do not add duplicates.
                if (FlipboardManager.instance.getUserSession().getSectionById(targetSection.getRawSectionId()) == null) {
                    FlipboardManager.instance.getUserSession().addSection(targetSection);
                }

                Intent intent = targetSection.createIntent(image.getContext(), extras);
                image.getContext().startActivity(intent);
            } else {
                ((FeedActivity) image.getContext()).startActivity(image.section.createIntent(image.getContext(), extras));
            }
        }
    }
}
