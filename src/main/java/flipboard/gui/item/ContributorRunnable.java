/*
 * Rebuilds a section cover's contributor row and author line from a commentary result, running on
 * the main thread. It records the root item's author and every comment of type "contributor" in
 * sectionCover.contributors, and notes the signed-in user's own entry. It then inflates avatars in
 * the order author, current user, others, and builds a joined list of names. The list kept on the
 * view and the avatar container are both replaced on each run, so repeated results do not pile up.
 * Finally it chooses between a multi-contributor label and the plain by-author text.
 */
package flipboard.gui.item;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.app.DimenIds;
import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLImageView;
import flipboard.model.Comment;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem2;
import flipboard.model.Image;
import flipboard.model.SocialInfo;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ContributorRunnable implements Runnable {
    final ContributorCallback callback;

    /**
     * Result passed on by ContributorCallback; when it is null, only the author is listed.
     */
    final CommentaryResult section;

    ContributorRunnable(ContributorCallback callback, CommentaryResult section) {
        this.callback = callback;
        this.section = section;
    }

    @Override
    public void run() {

        final SectionCoverItemView sectionCover = callback.sectionCover;
        final CommentaryResult section = this.section;

        // The list is replaced on every run, not cleared. Index 0 always holds the author, and the
        // loop below relies on that when it starts at 1.
        sectionCover.contributors = new ArrayList<ContributorInfo>();

        ContributorInfo myContributor = null;

        // Add the author
        ContributorInfo authorInfo;
        FeedItem2 rootItem = sectionCover.item.getRootItem();
        authorInfo = new ContributorInfo(sectionCover,
                                         rootItem.authorDisplayName,
                                         rootItem.authorUsername,
                                         rootItem.image, true);

        sectionCover.contributors.add(authorInfo);

        int totalEngagement = 0;
        if (section != null && section.socialInfos != null) {
            for (SocialInfo info : section.socialInfos) {
                final List<Comment> comments = info.comments;
                // Counts from every SocialInfo are added, even from those without contributor
                // comments; the total later decides whether the engagement label is used.
                totalEngagement += info.count;
                for (Comment comment : comments) {
                    if ("contributor".equals(comment.type)) {
                        ContributorInfo info1;
                        info1 = new ContributorInfo(sectionCover, comment.displayName, comment.username, comment.image, false);
                        sectionCover.contributors.add(info1);

                        // Marks the signed-in user's own contributor entry. If several comments
                        // match the uid, the last one wins, and without a session there is no
                        // primary contributor.
                        if (FlipboardManager.instance.getUserSession() != null &&
                            FlipboardManager.instance.getUserSession().uid.equals(comment.userId)) {
                            myContributor = info1;
                        }
                    }
                }
            }
        }

        // Update layout
        final ViewGroup listContainer = (ViewGroup) sectionCover.findViewById(IdRes.contributor_images);
        final Resources resources = sectionCover.getResources();
        // Each avatar is a square of default_avatar_size with a right margin of
        // default_avatar_inset, and every avatar added here shares this one params object.
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(resources.getDimensionPixelSize(DimenIds.default_avatar_size), resources.getDimensionPixelSize(DimenIds.default_avatar_size));
        imageParams.setMargins(0, 0, resources.getDimensionPixelSize(DimenIds.default_avatar_inset), 0);

        // Removes the avatars from any earlier run before new ones are added.
        listContainer.removeAllViews();

        final FLImageView authorImage = (FLImageView) View.inflate(sectionCover.getContext(), LayoutRes.fl_image_view, null);
        authorImage.setLayoutParams(imageParams);
        listContainer.addView(authorImage);

        if (rootItem.image != null) {
            authorImage.setImage(rootItem.image);
        } else {
            authorImage.setDefaultImage(DrawableIds.placeholder_user_none);
        }
        // Running avatar count, checked against six in the loop condition below.
        int totalImages = 1;
        authorImage.setOnClickListener(new CoverClickListener(sectionCover));

        ContributorInfo primaryContributor = myContributor;

        // contributorList collects the names joined by the "and" string. totalNames caps them at
        // four, and lastName remembers the final one for the label below.
        StringBuffer contributorList = new StringBuffer();
        int totalNames = 0;
        String lastName = null;

        if (rootItem.authorDisplayName != null) {
            contributorList.append(rootItem.authorDisplayName);
            totalNames += 1;

            lastName = rootItem.authorDisplayName;
        }

        if (primaryContributor != null) {
            Image contributorImage = primaryContributor.image;
            if (contributorImage != null) {
                // This branch adds the avatar whenever the image object exists, while the loop
                // below also requires a non-null URL.
                String imageUrl = contributorImage.getUrl();

                final FLImageView image = (FLImageView) View.inflate(sectionCover.getContext(), LayoutRes.fl_image_view, null);
                image.setLayoutParams(imageParams);
                listContainer.addView(image);
                totalImages++;

                image.setImageUrl(imageUrl);

                image.setOnClickListener(new SecondCoverClickListener(sectionCover));
            }
        }

        if (primaryContributor != null && primaryContributor.name != null) {
            // User is a contributor. Need to add to the beginning of the name list even though its in
            // the contributors list
            if (totalNames == 0) {
                contributorList.append(primaryContributor.name);
            } else {
                // When the display language is Arabic, the "and" string comes after a space and
                // runs straight into the name. Otherwise the "and" string comes first and a space
                // precedes the name.
                if (Locale.getDefault().getDisplayLanguage(Locale.US).equalsIgnoreCase("Arabic")) {
                    contributorList.append(" " + sectionCover.getResources().getString(StringIds.and) + primaryContributor.name);
                } else {
                    contributorList.append(sectionCover.getResources().getString(StringIds.and) + " " + primaryContributor.name);
                }

            }
            totalNames += 1;

            lastName = primaryContributor.name;

        }

        // Starts at 1 to skip the author. It runs while contributors remain and there are either
        // fewer than six avatars or fewer than four names. Names are capped at four inside the
        // loop, and avatars only by this condition. The primary contributor is skipped here
        // because it was placed earlier.
        int contributorIndex = 1;
        while (contributorIndex < sectionCover.contributors.size() &&
               (totalImages < 6 || totalNames < 4)) {

            final ContributorInfo info = sectionCover.contributors.get(contributorIndex);
            final String contributorName = info.name;

            if (info != primaryContributor && contributorName != null && totalNames < 4) {
                if (totalNames == 0) {
                    contributorList.append(contributorName);
                } else {
                    if (Locale.getDefault().getDisplayLanguage(Locale.US).equalsIgnoreCase("Arabic")) {
                        contributorList.append(" " + sectionCover.getResources().getString(StringIds.and) + contributorName);
                    } else {
                        contributorList.append(sectionCover.getResources().getString(StringIds.and) + " " + contributorName);
                    }


                }

                lastName = contributorName;

                totalNames += 1;
            }
            // An avatar is added only when its URL is non-null.
            if (info != primaryContributor && info.image != null && info.image.getUrl() != null) {
                String imageUrl = info.image.getUrl();

                final FLImageView image = (FLImageView) View.inflate(sectionCover.getContext(), LayoutRes.fl_image_view, null);
                image.setLayoutParams(imageParams);
                listContainer.addView(image);
                totalImages += 1;

                image.setImageUrl(imageUrl);

                image.setOnClickListener(new ContributorClickListener(sectionCover));
            }
            contributorIndex++;
        }

        // The author alone gives a size of 1. The row therefore appears only when at least one
        // contributor comment was found and the item does not hide its contributors.
        if (!sectionCover.item.contributorsHidden && sectionCover.contributors.size() != 1) {
            listContainer.setVisibility(View.VISIBLE);
            sectionCover.findViewById(IdRes.single_author_view).setVisibility(View.GONE);
            final View commentInfoLabel = sectionCover.findViewById(IdRes.section_comment_info_text);
            if (!sectionCover.itemListener.isPublic()) {
                AndroidUtil.setVisibility(commentInfoLabel, View.VISIBLE);
            }

            // Above four engagements, the label gets the joined names and the overflow count. For
            // example, counts of 3 and 4 total 7, so 3 is passed as the count argument.
            if (totalEngagement > 4) {
                final String labelString = sectionCover.getContext().getString(StringIds.flip_and_engagement);
                final String labelText = StringUtil.format(labelString, contributorList.toString(), Integer.valueOf(totalEngagement - 4));
                sectionCover.authorText.setText(labelText);
            } else {
                if (lastName != null) {
                    // indexOf finds the first occurrence, so a last name that also appears earlier
                    // cuts the list at that earlier spot. An index of 2 or less, such as a single
                    // name at 0, leaves the list unchanged.
                    int lastComma = contributorList.indexOf(lastName);
                    if (lastComma > 2) {
                        // Steps back over the two characters before the last name and deletes
                        // everything from there on. For example, a last name at index 10 in a
                        // 12-character list cuts it to 8 characters, and the label format adds the
                        // name back.
                        lastComma = lastComma - 2;
                        contributorList.delete(lastComma, contributorList.length());
                        final String labelString = sectionCover.getContext().getString(StringIds.n_and_attribution_label);
                        final String labelText = StringUtil.format(labelString, contributorList.toString(), lastName);
                        sectionCover.authorText.setText(labelText);
                    } else {
                        sectionCover.authorText.setText(contributorList.toString());
                    }
                }
            }
        } else {
            // No contributors to show

            listContainer.setVisibility(View.GONE);

            sectionCover.findViewById(IdRes.single_author_view).setVisibility(View.VISIBLE);

            // Same by-author text that onConfigure sets; a null author name leaves the text
            // unchanged.
            String authorName = sectionCover.item.getRootItem().authorDisplayName;
            if (authorName != null) {
                String by = sectionCover.getResources().getString(StringIds.by_author_format);
                sectionCover.authorText.setText(StringUtil.format(by, authorName));
            }
        }
    }
}
