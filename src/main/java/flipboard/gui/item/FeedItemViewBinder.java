/*
 * Fills Android item views from FeedItem2 models: author image, service icon, source and date
 * text, like, repost, share, flip, comment and author buttons, the magazine footer, and full-item
 * captions. The public entry points resolve the item's root and top parent, then hand both to the
 * private binders bindItemHeader, bindActionButtons, bindSourceLine and bindMagazineFooter. TV
 * mode and the dark flag change which views are shown and how they are coloured. Buttons and the
 * footer carry the FeedItem2 or Author2 they act on as their view tag. The model is also written
 * to along the way, through section refs, serviceId and link colours.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.ColorResources;
import flipboard.app.DimenIds;
import flipboard.app.DrawableIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.DateFormatter;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.TextHost;
import flipboard.model.Author2;
import flipboard.model.FeedItem2;
import flipboard.model.FeedSectionRef;
import flipboard.model.ConfigService;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.SocialHelper;
import flipboard.util.StringUtil;
import flipboard.util.TextUtil;
import flipboard.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to bind feed items to views.
 */
public final class FeedItemViewBinder {

    /**
     * Binds an item to a view and attaches the section reference to the item's parents.
     */
    public static void bindSectionItem(View view, FeedItem2 item, FeedSectionRef sectionRef, boolean dark, Section section) {
        // A null view returns at once, but item.type is read first, so item itself must be
        // non-null here.
        if (view == null) {
            // Nothing to bind to.
            AppLog log = AppLog.MAIN;
            Object[] logArgs = {item.type};
            return;
        }

        // even if the item passed in is not the parent item, set up the parent item to have a reference to the section.
        FeedItem2 rootItem = item.getRootItem();
        FeedItem2 parentItem = rootItem.getTopParent();
        // Most items hang the section ref on their root's top parent; a "section" item uses its
        // root instead, so it is never attached above itself.
        if (item.type.equals("section")) {
            parentItem = rootItem;
        }
        // A null sectionRef attaches nothing. Otherwise the ref goes on the parent, and also on
        // the root when the root is a separate object, so both ends of the chain carry it.
        if (sectionRef != null) {
            parentItem.setSectionRef(sectionRef);
            if (rootItem != parentItem) {
                rootItem.setSectionRef(sectionRef);
            }
        }

        // The refs are attached before the shared bind path runs, so the header, buttons and
        // footer see the updated parent.
        bindFeedItem(view, item, dark, section);
    }

    /**
     * Binds a FeedItem to a View (typically an include layout).
     */
    public static void bindFeedItem(View view, FeedItem2 item, boolean dark, Section section) {
        // Same null-view exit as bindSectionItem; item, and later section, must be non-null
        // because both are dereferenced.
        if (view == null) {
            // Nothing to bind to.
            AppLog log = AppLog.MAIN;
            Object[] logArgs = {item.type};
            return;
        }

        // For own magazines, bind a copy of the item that only refers to its top parent
        if (section.isMagazine() && !section.isPublic() && section.isOwnedBy(FlipboardManager.instance.getUserSession())) {
            // Applies only to a non-public magazine owned by the current user session. The item is
            // copied so the caller's object is untouched. On the copy, relatedItems becomes a
            // one-element list holding the top parent when the root has a distinct top parent, and
            // null when the root is its own top parent.
            item = item.copy();
            FeedItem2 parentItem = item.getRootItem().getTopParent();
            if (item.getRootItem() != parentItem) {
                item.relatedItems = new java.util.ArrayList<FeedItem2>();
                item.relatedItems.add(parentItem);
            } else {
                item.relatedItems = null;
            }
        }

        // The header is bound from the possibly copied item, so it sees the rewritten
        // relatedItems.
        bindItemHeader(view, item, dark, section);
        // In TV mode no action buttons are bound, so their views keep the layout's state.
        if (!FlipboardApplication.instance.isTvMode()) {
            bindActionButtons(view, item, item.getRootItem().getTopParent(), dark, false);
        }

        // Magazine footer
        FeedItem2 rootItem = item.getRootItem();
        // The footer is bound only for roots from the "flipboard" service that sit under a
        // different top parent. Otherwise the footer view is left as the layout had it.
        if (rootItem.service.equals("flipboard") && rootItem != rootItem.getTopParent()) {
            // findViewById may return null here; bindMagazineFooter skips a null view.
            View magazineFooter = view.findViewById(IdRes.magazine_footer);
            bindMagazineFooter(magazineFooter, rootItem, dark, section);
        }
    }

    /**
     * Binds the header of a feed item.
     */
    private static void bindItemHeader(View view, FeedItem2 item, boolean dark, Section section) {
        Context context = view.getContext();
        // base is true for sections and magazines. It picks the section-image and service-icon
        // path over the author-link path below.
        boolean base = item.isSectionOrMagazine();
        boolean tvMode = FlipboardApplication.instance.isTvMode();

        // The header describes the top parent of the root, not the item passed in. Its
        // authorDisplayName is the default title.
        FeedItem2 parentItem = item.getRootItem().getTopParent();
        String title = parentItem.authorDisplayName;
        Author2 author = null;

        FLImageView authorImage = (FLImageView) view.findViewById(IdRes.item_author_image);
        // Base items always keep a visible image: either the section's own URL or the default
        // avatar drawable.
        if (base) {
            // Use section image if present, and default image otherwise
            if (parentItem.image != null && parentItem.image.getUrl() != null) {
                authorImage.setImage(parentItem.image.getUrl());
            } else {
                authorImage.setDefaultImage(DrawableIds.default_avatar);
            }
        } else {
            // if we have a compound author, pick the author in it
            if (parentItem.sectionLinks != null && parentItem.sectionLinks.size() > 0) {
                // Only the first sectionLinks entry of type "author" is taken. If none exists,
                // author stays null and the image view is set GONE.
                for (Author2 candidate : parentItem.sectionLinks) {
                    if (candidate.type.equals("author")) {
                        author = candidate;
                        break;
                    }
                }
            }
            // Hide the image if the author has none
            if (author != null && author.image != null && author.image.getUrl() != null) {
                AndroidUtil.setVisibility(authorImage, View.VISIBLE);
                authorImage.setImage(author.image.getUrl());
            } else {
                AndroidUtil.setVisibility(authorImage, View.GONE);
            }
        }

        // Bind item service icon.
        FLImageView serviceIcon = (FLImageView) view.findViewById(IdRes.item_service_icon);
        // The icon ends visible only for base items whose service config has a non-null icon.
        // Every other case ends GONE.
        if (base) {
            AndroidUtil.setVisibility(serviceIcon, View.VISIBLE);

            ConfigService service = FlipboardManager.instance.getOrCreateService(parentItem.service);
            if (service != null && service.icon != null) {
                serviceIcon.setImage(service.icon);
            } else {
                AndroidUtil.setVisibility(serviceIcon, View.GONE);
            }

        } else {
            AndroidUtil.setVisibility(serviceIcon, View.GONE);
        }

        TextView sourceText = (TextView) view.findViewById(IdRes.item_source);

        // Outside TV mode the title and the date are shown directly.
        boolean useComputedTitle = !tvMode;

        // Choose the text shown as the source
        if (!base) {
            // For non-base items the title falls through in order: linked author text,
            // sourceTitle, then the domain of authorUsername. If all are null, the
            // authorDisplayName default stays.
            if (author != null) {
                title = author.text;
            } else if (parentItem.sourceTitle != null) {
                title = parentItem.sourceTitle;
            } else if (parentItem.authorUsername != null) {
                title = UrlUtil.getDomain(parentItem.authorUsername);
            }
        }

        // Dark mode forces white source text before any text is set.
        if (dark) {
            sourceText.setTextColor(Color.WHITE);
        }

        // Outside TV mode this branch sets the whole source and date, and none of the following
        // branches run. Every later branch is therefore reached only in TV mode.
        if (useComputedTitle) {
            // use the specified title for the source
            sourceText.setText(title);

            // Set the date and time
            String dateSource = TextUtil.formatRelativeTimeLong(context, parentItem.dateCreated * 1000L).toString();

            // dateCreated is multiplied by 1000 as a long before formatting, e.g. 90 becomes
            // 90000. The long literal keeps large values from wrapping in int arithmetic.
            FLLabelTextView tv2 = (FLLabelTextView) view.findViewById(IdRes.item_date);
            tv2.setText(dateSource);
            if (dark) {
                // The date gets the secondary dark colour only in dark mode. Otherwise it keeps
                // its layout colour.
                tv2.setTextColor(context.getResources().getColor(ColorResources.secondary_text_dark));
            }
        } else if (!base && tvMode) {
            // Non-base items in TV mode hide the icon, author image and source text, overriding
            // the visibility set earlier in this method.
            View serviceIconView = view.findViewById(IdRes.item_service_icon);
            serviceIconView.setVisibility(View.GONE);
            View authorImageView = view.findViewById(IdRes.item_author_image);
            authorImageView.setVisibility(View.GONE);
            View sourceTextView = view.findViewById(IdRes.item_source);
            sourceTextView.setVisibility(View.GONE);
        } else if (parentItem.service.equals("flipboard")) {
            // if we have a compound source with a specified type, we pick the magazine
            boolean magazineLink = false;
            Author2 magazineAuthor = null;
            // The first "magazine" entry is chosen; magazineLink and magazineAuthor are always set
            // together.
            if (parentItem.sectionLinks != null && parentItem.sectionLinks.size() > 0) {
                for (Author2 candidate : parentItem.sectionLinks) {
                    if (candidate.type.equals("magazine")) {
                        magazineAuthor = candidate;
                        magazineLink = true;
                        break;
                    }
                }
            }
            boolean shared = false;
            // Image and video items count as shared. Only they get " · " plus the author id
            // appended, and only when item.text is non-empty.
            if (item.type.equals("image") || item.type.equals("video")) {
                shared = true;
            }

            String sourceString = StringUtil.format(context.getResources().getString(StringIds.source_format), title);
            // Without a magazine link that has text, just the formatted source string is shown,
            // unlinked.
            if (!magazineLink || magazineAuthor == null || magazineAuthor.text == null) {
                sourceText.setText(sourceString);
            } else {
                // When the linked magazine's remoteId equals the current section's remoteId, the
                // text is set plain with no link span.
                boolean myMag = magazineAuthor != null && section != null && magazineAuthor.remoteId.equals(section.getInfo().remoteId);

                if (myMag) {
                    // append the item details for image and video items
                    if (shared && (item.text != null && item.text.length() > 0)) {
                        // With source string "S" and author id "x", this yields "S · x".
                        sourceText.setText(StringUtil.format("%s \u00b7 %s", sourceString, item.getAuthorId()));
                    } else {
                        sourceText.setText(sourceString);
                    }
                } else {
                    String linkText = StringUtil.format(context.getResources().getString(StringIds.magazine_link_format), magazineAuthor.text);
                    String fullSourceString = sourceString + " " + linkText;

                    // link the magazine name
                    List<Author2> links = new ArrayList<Author2>();
                    // The magazine link is copied before its text and colour are changed, so the
                    // item's own sectionLinks entry keeps its values.
                    magazineAuthor = magazineAuthor.copy();
                    magazineAuthor.text = linkText;
                    magazineAuthor.color = context.getResources().getColor(ColorResources.magazine_link);
                    links.add(magazineAuthor);

                    // append the item details for image and video items
                    if (shared && (item.text != null && item.text.length() > 0)) {
                        // The author id is appended after the magazine link text, so the link span
                        // covers only linkText inside the full string.
                        fullSourceString = StringUtil.format("%s \u00b7 %s", fullSourceString, item.getAuthorId());
                    }
                    // These extras travel with the link to SocialHelper, tagging it as a magazine
                    // section link from this section's raw id.
                    Bundle extras = new Bundle();
                    extras.putString("source", "sectionLink");
                    extras.putString("originSectionIdentifier", section.getRawSectionId());
                    extras.putString("linkType", "magazine");
                    SocialHelper.setMagazineAuthorLinks(sourceText, fullSourceString, links, extras);
                }
            }
        } else {
            // This is the TV-mode path for base items from services other than "flipboard". The
            // same shared rule applies, using service_source_format.
            boolean shared = false;
            if (item.type.equals("image") || item.type.equals("video")) {
                shared = true;
            }

            String sourceString = StringUtil.format(sourceText.getResources().getString(StringIds.service_source_format), title);
            if (shared && (item.text != null && item.text.length() > 0)) {
                sourceText.setText(StringUtil.format("%s \u00b7 %s", sourceString, item.getAuthorId()));
            } else {
                sourceText.setText(sourceString);
            }
        }

        // TV mode gets the short date line in item_subtitle. Otherwise bindSourceLine fills
        // item_subtitle and the caption, with the top parent as source and the header item as
        // entry.
        if (tvMode) {
            bindDateLine(view, parentItem);
        } else {
            Bundle attrs = new Bundle();
            attrs.putString("source", "sectionLink");
            attrs.putString("originSectionIdentifier", section.getRawSectionId());
            attrs.putString("linkType", "magazine");
            bindSourceLine(view, parentItem, item, dark, false, attrs);
        }
    }

    private static void bindDateLine(View view, FeedItem2 item) {
        TextView dateLineTextView = (TextView) view.findViewById(IdRes.item_subtitle);
        // Without an item_subtitle view nothing is written. Otherwise the short relative time is
        // shown, with the DateFormatter subtitle joined by " · " when it is non-empty.
        if (dateLineTextView != null) {
            Context context = view.getContext();

            // Set the date and time
            String dateSource = TextUtil.formatRelativeTimeShort(context, item.dateCreated * 1000L).toString();
            String subtitle = DateFormatter.getSubtitle(dateLineTextView.getContext(), item);
            if (subtitle != null && subtitle.length() > 0) {
                // For example, time "5m" and subtitle "Photo" give "5m · Photo".
                dateSource = dateSource + " \u00b7 " + subtitle;
            }

            dateLineTextView.setText(dateSource);
        }
    }

    private static void bindSubtitle(TextView subtitleView, FeedItem2 item) {
        // A null view is ignored. Any subtitle string, even null or empty, is written as-is.
        if (subtitleView != null) {
            final String subtitle = DateFormatter.getSubtitle(subtitleView.getContext(), item);
            subtitleView.setText(subtitle);
        }
    }

    /**
     * Magazine creators and source links.
     */
    private static void bindMagazineFooter(View view, FeedItem2 item, boolean dark, Section section) {
        // A null footer is skipped. Otherwise the footer is forced visible and tagged with the
        // item it describes.
        if (view != null) {
            AndroidUtil.setVisibility(view, View.VISIBLE);
            view.setTag(item);
            Context context = view.getContext();
            boolean tvMode = FlipboardApplication.instance.isTvMode();

            Author2 magazineAuthor = null;
            Author2 userAuthor = null;
            if (item.sectionLinks != null && item.sectionLinks.size() > 0) {
                // Each matching entry overwrites the previous one until both kinds are found. With
                // magazine A, magazine B, then author C, the result is magazine B and author C.
                for (Author2 aAuthor: item.sectionLinks) {
                    if (aAuthor.type.equals("magazine")) {
                        magazineAuthor = aAuthor;
                    } else if (aAuthor.type.equals("author")) {
                        userAuthor = aAuthor;
                    }

                    if (magazineAuthor != null && userAuthor != null) {
                        break;
                    }
                }
            }

            // show the service logo
            TextView linkHostText = (TextView) view.findViewById(IdRes.magazine_footer_text);
            // The footer logo always comes from the item's service config, whatever the link
            // state.
            ConfigService service = FlipboardManager.instance.getOrCreateService(item.service);
            FLImageView logo = (FLImageView) view.findViewById(IdRes.magazine_footer_logo);
            logo.setImage(service.logo);

            if (dark) {
                linkHostText.setTextColor(Color.WHITE);

                // clear the background and inset the bar
                if (!tvMode) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    View separator = view.findViewById(IdRes.magazine_footer_separator);
                    separator.setVisibility(View.GONE);

                    View subtitleBar = view.findViewById(IdRes.magazine_footer_bar);
                    subtitleBar.setBackgroundResource(ColorResources.footer_bar_dark);
                    ViewGroup.MarginLayoutParams subtitleLP = (ViewGroup.MarginLayoutParams) subtitleBar.getLayoutParams();
                    // The margins are changed on the bar's existing layout params object, setting
                    // both sides to the footer_inset_dark size.
                    subtitleLP.rightMargin = subtitleLP.leftMargin = context.getResources().getDimensionPixelSize(DimenIds.footer_inset_dark);
                }
            }

            // Own magazines get no magazine link.
            boolean myMag = magazineAuthor != null && magazineAuthor.remoteId.equals(section.getInfo().remoteId);
            // && binds tighter than ||. The link path runs for a magazine other than the current
            // section, or in TV mode whenever an author link exists.
            if (!myMag && magazineAuthor != null || tvMode && userAuthor != null) {
                String linkText = null;
                if (!myMag && magazineAuthor != null) {
                    // item title along with the magazine name
                    linkText = StringUtil.format(context.getResources().getString(StringIds.magazine_author_format), item.authorDisplayName, magazineAuthor.text);
                } else if (myMag) {
                    // own magazines show just the item title
                    linkText = item.authorDisplayName;
                } else {
                    // This is the TV-mode case with an author link and no magazine link: the plain
                    // source format is used.
                    linkText = StringUtil.format(context.getResources().getString(StringIds.source_format), item.authorDisplayName);
                }

                List<Author2> links = new ArrayList<Author2>();
                // The colour is written onto the item's own link objects rather than copies, so it
                // stays on the model after binding.
                if (magazineAuthor != null) {
                    magazineAuthor.color = context.getResources().getColor(ColorResources.magazine_link);
                    links.add(magazineAuthor);
                }
                // Author links are added only in TV mode, white when dark and author_link colour
                // otherwise.
                if (tvMode && userAuthor != null) {
                    userAuthor.color = dark ? Color.WHITE : context.getResources().getColor(ColorResources.author_link);
                    links.add(userAuthor);
                }
                Bundle attrs = new Bundle();
                attrs.putString("source", "sectionLink");
                attrs.putString("originSectionIdentifier", section.getRawSectionId());
                attrs.putString("linkType", "magazine");
                SocialHelper.setMagazineAuthorLinks(linkHostText, linkText, links, attrs);
            } else {
                // Without links, the current section's magazine shows the bare display name, and
                // any other item gets the source format.
                String sourceString;
                if (myMag) {
                    // this is our own magazine so just use the item name
                    sourceString = item.authorDisplayName;
                } else {
                    sourceString = StringUtil.format(context.getResources().getString(StringIds.source_format), item.authorDisplayName);
                }
                linkHostText.setText(sourceString);
            }

            TextView subtitle = (TextView) view.findViewById(IdRes.magazine_footer_subtitle);
            // The footer subtitle is optional in the layout and is bound only when present.
            if (subtitle != null) {
                bindSubtitle(subtitle, item);
            }
        }
    }

    /**
     * Binds a full item view.
     */
    public static void bindFullItem(View view, FeedItem2 item, FeedItem2 entryItem, FeedSectionRef sectionRef, boolean dark, Section section, FlipboardActivity activity) {
        // A null view exits early. item, entryItem and section must all be non-null for the rest
        // of the method.
        if (view == null) {
            // Nothing to bind to.
            AppLog log = AppLog.MAIN;
            Object[] logArgs = {item.type};
            return;
        }

        // One extras bundle is shared by the author line, source line and caption links, so all
        // carry the same origin section id.
        Bundle extras = new Bundle();
        extras.putString("source", "sectionLink");
        extras.putString("originSectionIdentifier", section.getRawSectionId());
        extras.putString("linkType", "magazine");
        // The section ref goes on entryItem before any binding reads it.
        entryItem.setSectionRef(sectionRef);
        bindAuthorLine(view, entryItem, extras);

        boolean base = entryItem.isSectionOrMagazine();
        FLImageView authorView = (FLImageView) view.findViewById(IdRes.item_author_image);
        // Images come from entryItem, not item, following the same base and author rules as the
        // header.
        if (base) {
            // Use section image if present, and default image otherwise
            if (entryItem.image != null && entryItem.image.getUrl() != null) {
                authorView.setImage(entryItem.image.getUrl());
            } else {
                authorView.setDefaultImage(DrawableIds.default_avatar);
            }
        } else {
            // if we have a compound author, use the image of it
            Author2 entryAuthor = null;
            if (entryItem.sectionLinks != null && entryItem.sectionLinks.size() > 0) {
                // The first "author" link decides the image; none, or one without a URL, hides the
                // view.
                for (Author2 candidate : entryItem.sectionLinks) {
                    if (candidate.type.equals("author")) {
                        entryAuthor = candidate;
                        break;
                    }
                }
            }
            // hide the image if the author has none
            if (entryAuthor != null && entryAuthor.image != null && entryAuthor.image.getUrl() != null) {
                AndroidUtil.setVisibility(authorView, View.VISIBLE);
                authorView.setImage(entryAuthor.image.getUrl());
            } else {
                AndroidUtil.setVisibility(authorView, View.GONE);
            }
        }

        // Bind service icon.
        ConfigService service = FlipboardManager.instance.getOrCreateService(entryItem.service);

        FLImageView iconView = (FLImageView) view.findViewById(IdRes.item_service_icon);
        // The icon is only ever set or hidden here, never made visible. A non-base item always
        // hides it.
        if (base && service != null && service.icon != null) {
            iconView.setImage(service.icon);
        } else {
            AndroidUtil.setVisibility(iconView, View.GONE);
        }

        // Dark full items hide the header and bind only the source line. The caption, buttons and
        // click listeners are left untouched.
        if (dark) {
            view.findViewById(IdRes.item_header).setVisibility(View.GONE);
            bindItemActionsWithBundle(view, entryItem, item, extras);
        } else {
            TextView captionView = (TextView) view.findViewById(IdRes.item_caption);

            // use the first sub item if it has media
            FeedItem2 subItem = null;
            // Only the first sub item is considered, and only if it has media.
            if (item.subItems != null && item.subItems.size() > 0 && item.subItems.get(0).media != null) {
                subItem = item.subItems.get(0);
            }

            String itemText = null;
            // Text is chosen in order: the item's own audio description, the first media sub
            // item's audio description, then entryItem's description.
            if (item.type.equals("audio")) {
                itemText = item.audioDescription;
            } else if (subItem != null && subItem.type.equals("audio")) {
                itemText = subItem.audioDescription;
            } else {
                itemText = entryItem.getDescription();
            }

            // An empty or null choice falls back to item.text. If that is also empty, the caption
            // is hidden below.
            if (itemText == null || itemText.length() == 0) {
                itemText = item.text;
            }
            if (itemText != null && itemText.length() > 0) {
                // limit the caption to 2400 characters
                String trimText = TextUtil.ellipsize(itemText, 2400);
                // TextUtil.ellipsize caps the text at 2400 characters, so a 3000-character
                // description is shortened before links are applied.
                captionView.setVisibility(View.VISIBLE);

                SocialHelper.setLinkedText(captionView, trimText, entryItem.sectionLinks, extras);
            } else {
                captionView.setVisibility(View.GONE);
            }
            // The source line binds entryItem as the parent side and item as the entry. The
            // buttons then use more=true, so the author button is bound in place of share and
            // comment.
            bindItemActionsWithBundle(view, entryItem, item, extras);
            bindItemActions(view, item, entryItem);

            View likeButton = view.findViewById(IdRes.like_button);
            View repostButton = view.findViewById(IdRes.repost_button);
            // The variable named shareButton holds the author_button view.
            View shareButton = view.findViewById(IdRes.author_button);

            // Rebind click listeners.
            if (likeButton != null) {
                // New listeners replace any set earlier on these views, each built with the
                // current activity and section.
                likeButton.setOnClickListener(new ItemTagClickListener(activity, section));
            }
            if (repostButton != null) {
                repostButton.setOnClickListener(new SecondaryItemTagClickListener(activity, section));
            }
            if (shareButton != null) {
                shareButton.setOnClickListener(new SectionTagClickListener(activity, section));
            }
        }
    }

    public static void bindItemActions(View view, FeedItem2 item, FeedItem2 entryItem) {
        // Same null-view exit; item must be non-null.
        if (view == null) {
            // Nothing to bind to.
            AppLog log = AppLog.MAIN;
            Object[] logArgs = {item.type};
            return;
        }

        // more=true binds the author button instead of share, flip and comment.
        bindActionButtons(view, item, entryItem, false, true);
    }

    /**
     * Binds a source and social links to a view.
     */
    private static void bindItemActionsWithBundle(View view, FeedItem2 item, FeedItem2 entryItem, Bundle extras) {
        // bindSource=true keeps bindSourceLine from showing the Twitter reply line.
        bindSourceLine(view, item, entryItem, false, true, extras);
    }

    /**
     * bind text for full items
     */
    private static void bindAuthorLine(View view, FeedItem2 item, Bundle extras) {
        // item_source must exist, since it is written without a null check.
        TextView timeSourceText = (TextView) view.findViewById(IdRes.item_source);
        Context context = view.getContext();

        Author2 author = null;
        if (item.sectionLinks != null && item.sectionLinks.size() > 0) {
            for (Author2 aAuthor : item.sectionLinks) {
                if (aAuthor.type.equals("author")) {
                    author = aAuthor;
                    break;
                }
            }
        }

        // The first "author" link is linked only when it has text and this is not a China release.
        // Otherwise the display name is set as plain text.
        if (author != null && author.text != null && !FlipboardManager.isChinaRelease) {
            // link the author name
            List<Author2> links = new ArrayList<Author2>();
            // A copy is styled, coloured and emphasized, leaving the item's own link unchanged.
            Author2 linkAuthor = author.copy();
            linkAuthor.color = context.getResources().getColor(ColorResources.magazine_link);
            linkAuthor.emphasized = true;
            links.add(linkAuthor);
            SocialHelper.setMagazineAuthorLinks(timeSourceText, author.text, links, extras);
        } else {
            // just post the title of the item
            timeSourceText.setText(item.authorDisplayName);
        }

        // set the date and time
        String dateXSource = TextUtil.formatRelativeTimeLong(context, item.dateCreated * 1000L).toString();
        // The full view uses the long relative date format, scaled by 1000 as in the header.
        FLLabelTextView fullDateText = (FLLabelTextView) view.findViewById(IdRes.item_date);
        fullDateText.setText(dateXSource);
    }

    public static void bindSectionDateLine(TextView dateTextView, FeedItem2 item) {
        // The date line reflects the top parent of the root, as in the header.
        FeedItem2 parentItem = item.getRootItem().getTopParent();
        bindDateLine(dateTextView, parentItem);
    }

    public static void bindSectionHeader(View view, FeedItem2 item, boolean dark, Bundle extras) {
        // A null view returns early; item must still be non-null.
        if (view == null) {
            // Nothing to bind to.
            AppLog log = AppLog.MAIN;
            Object[] logArgs = {item.type};
            return;
        }

        FeedItem2 rootItem = item.getRootItem();
        FeedItem2 parentItem = rootItem.getTopParent();
        // Both calls use the top parent: the source line as its source, and the buttons as the
        // parent item.
        bindSourceLine(view, parentItem, item, dark, false, extras);
        bindActionButtons(view, item, parentItem, dark, false);

        if (rootItem != parentItem && rootItem.service.equals("flipboard")) {
            View magazineFooter = view.findViewById(IdRes.magazine_footer);
            // The subtitle is refreshed only when the footer is already visible, i.e. after an
            // earlier bind has shown it.
            if (magazineFooter != null && magazineFooter.getVisibility() == View.VISIBLE) {
                TextView meta = (TextView) magazineFooter.findViewById(IdRes.magazine_footer_subtitle);
                bindSubtitle(meta, rootItem);
            }
        }
    }

    /**
     * Binds like, comment and share buttons.
     *
     * @param item      Item to show buttons for.
     * @param parent    Top level item.
     * @param dark      If true, the area is using dark mode.
     * @param more      If true, the author button is bound instead of the share and comment buttons.
     */
    private static void bindActionButtons(View view, FeedItem2 item, FeedItem2 parent, boolean dark, boolean more) {
        ConfigService service;
        // Sections, magazines and Google Reader items use the parent's service. Every other item
        // uses "flipboard" and becomes its own parent, so likes, reposts and shares act on the
        // item itself.
        if (item.isSectionOrMagazine() || item.isGoogleReader()) {
            service = FlipboardManager.instance.getOrCreateService(parent.service);
        } else {
            service = FlipboardManager.instance.getOrCreateService("flipboard");
            parent = item;
        }
        // This writes the resolved service id into the model.
        parent.serviceId = service.id;

        // like count
        int likeCount = 0;
        // A missing socialInfo leaves all counts at 0, so every count label is hidden.
        if (parent.socialInfo != null) {
            likeCount = parent.socialInfo.likeCount;
        }

        View likeButton = view.findViewById(IdRes.like_button);
        if (likeButton != null) {
            // The like button is hidden when the parent is not visible in the chosen service.
            // Otherwise it is shown and tagged with the parent.
            if (!parent.isVisibleIn(service)) {
                AndroidUtil.setVisibility(likeButton, View.GONE);
            } else {
                AndroidUtil.setVisibility(likeButton, View.VISIBLE);

                // Store item.
                likeButton.setTag(parent);

                // The liked and dark states pick one of four backgrounds.
                if (parent.isLiked()) {
                    likeButton.setBackgroundResource(dark ? DrawableIds.button_liked_dark : DrawableIds.button_liked);
                } else {
                    likeButton.setBackgroundResource(dark ? DrawableIds.button_dark : DrawableIds.button);
                }

                ImageView likeIcon = (ImageView) likeButton.findViewById(IdRes.like_icon);
                if (likeIcon != null) {
                    // The icon depends on service, dark mode, likeState and count together.
                    likeIcon.setImageResource(AndroidUtil.getLikeIcon(service, dark, parent.likeState, likeCount));
                }

                TextHost likeCountText = (TextHost) likeButton.findViewById(IdRes.like_count);
                if (likeCountText != null) {
                    // Counts of zero hide the label. A positive count is coloured by liked state,
                    // e.g. 3 likes on a liked item use like_count_liked.
                    if (likeCount > 0) {
                        Context context = likeButton.getContext();
                        AndroidUtil.setVisibility(likeCountText, View.VISIBLE);
                        likeCountText.setText(String.valueOf(likeCount));
                        if (parent.isLiked()) {
                            likeCountText.setTextColor(context.getResources().getColor(ColorResources.like_count_liked));
                        } else {
                            likeCountText.setTextColor(context.getResources().getColor(ColorResources.count_text));
                        }
                    } else {
                        AndroidUtil.setVisibility(likeCountText, View.GONE);
                    }
                }
            }
        }

        // re-share count
        int reshareCount = 0;
        if (parent.socialInfo != null) {
            // The repost count is read from the reshare count of the parent.
            reshareCount = parent.socialInfo.reshareCount;
        }

        View repostButton = view.findViewById(IdRes.repost_button);
        if (repostButton != null) {
            // The repost button is shown only if the parent can be reposted in this service.
            if (!parent.canRepostIn(service)) {
                AndroidUtil.setVisibility(repostButton, View.GONE);
            } else {
                AndroidUtil.setVisibility(repostButton, View.VISIBLE);

                // Store item.
                repostButton.setTag(parent);

                // The repost background ignores liked state and varies only with dark.
                repostButton.setBackgroundResource(dark ? DrawableIds.button_dark : DrawableIds.button);
                ImageView repostIcon = (ImageView) repostButton.findViewById(IdRes.repost_icon);
                if (repostIcon != null) {
                    repostIcon.setImageResource(AndroidUtil.getRepostIcon(service, dark));
                }

                TextHost reshareCountText = (TextHost) repostButton.findViewById(IdRes.repost_count);
                if (reshareCountText != null) {
                    // A reshare count of zero hides the label.
                    if (reshareCount > 0) {
                        reshareCountText.setText(String.valueOf(reshareCount));
                        AndroidUtil.setVisibility(reshareCountText, View.VISIBLE);
                    } else {
                        AndroidUtil.setVisibility(reshareCountText, View.GONE);
                    }
                }
            }
        }

        // Secondary button
        if (item != null && item.buttonText != null) {
            // This only ever shows the secondary button. An item without buttonText leaves the
            // view's visibility as it was.
            FLButton secondaryButton = (FLButton) view.findViewById(IdRes.secondary_button);
            if (secondaryButton != null) {
                secondaryButton.setText(item.buttonText);
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setTag(item);
            }
        }

        // more selects the author button; otherwise flip, share and comment are bound.
        if (more) {
            // Show the author button if the service allows it
            View authorButton;
            authorButton = view.findViewById(IdRes.author_button);
            if (authorButton != null) {
                // A service that cannot show authors hides the button.
                if (!service.canShowAuthor) {
                    AndroidUtil.setVisibility(authorButton, View.GONE);
                } else {
                    // Show the author if its present in this item - if not, don't show anything
                    Author2 author = null;
                    if (parent.sectionLinks != null && parent.sectionLinks.size() > 0) {
                        for (Author2 candidate : parent.sectionLinks) {
                            if (candidate.type.equals("author")) {
                                author = candidate;
                                break;
                            }
                        }
                    }
                    // If the service allows authors but no author link exists, the button's
                    // visibility is not changed. A found author becomes the tag.
                    if (author != null) {
                        authorButton.setVisibility(View.VISIBLE);
                        authorButton.setTag(author);
                        authorButton.setBackgroundResource(dark ? DrawableIds.button_dark : DrawableIds.button);
                        ImageView authorIcon = (ImageView) authorButton.findViewById(IdRes.author_icon);
                        if (authorIcon != null) {
                            authorIcon.setImageResource(AndroidUtil.getAuthorIcon(dark));
                        }
                    }
                }
            }
        } else {
            // share count
            int shareCount = 0;
            // shareCount reads the same reshareCount as the repost count, so both buttons show one
            // number.
            if (parent.socialInfo != null) {
                shareCount = parent.socialInfo.reshareCount;
            }
            View flipButton = view.findViewById(IdRes.flip_button);
            if (flipButton != null) {
                // The flip button is shown and tagged like the share button.
                AndroidUtil.setVisibility(flipButton, parent.canShare ? View.VISIBLE : View.GONE);
                // The flip button is tagged with the parent even when it is hidden.
                flipButton.setTag(parent);
            }
            View shareButton = view.findViewById(IdRes.share_button);
            if (shareButton != null) {
                if (!parent.canShare) {
                    AndroidUtil.setVisibility(shareButton, View.GONE);
                } else {
                    // China releases hide the share button for "post" items even when sharing is
                    // allowed.
                    if (FlipboardManager.isChinaRelease && "post".equals(parent.type)) {
                        AndroidUtil.setVisibility(shareButton, View.GONE);
                    } else {
                        shareButton.setVisibility(View.VISIBLE);

                        // Store item.
                        shareButton.setTag(parent);

                        shareButton.setBackgroundResource(dark ? DrawableIds.button_dark : DrawableIds.button);
                        ImageView shareIcon = (ImageView) shareButton.findViewById(IdRes.share_icon);
                        if (shareIcon != null) {
                            shareIcon.setImageResource(AndroidUtil.getShareIcon(service, dark));
                        }

                        TextHost shareCountText = (TextHost) shareButton.findViewById(IdRes.share_count);
                        if (shareCountText != null) {
                            if (shareCount > 0) {
                                shareCountText.setText(String.valueOf(shareCount));
                                AndroidUtil.setVisibility(shareCountText, View.VISIBLE);
                            } else {
                                AndroidUtil.setVisibility(shareCountText, View.GONE);
                            }
                        }
                    }
                }
            }

            // comments count
            int commentCount = 0;
            // The comment count and tag come from item, not parent. For section items they can
            // differ from the like and share buttons.
            if (item.socialInfo != null) {
                commentCount = item.socialInfo.commentCount;
            }
            View commentButton = view.findViewById(IdRes.comment_button);
            if (commentButton != null) {
                // Comments are hidden if the item disallows them, the service config disables
                // them, or this is a China release.
                if (!item.canComment || FlipboardManager.instance.getServiceConfig().commentsDisabled || FlipboardManager.isChinaRelease) {
                    AndroidUtil.setVisibility(commentButton, View.GONE);
                } else {
                    AndroidUtil.setVisibility(commentButton, View.VISIBLE);

                    // Store item.
                    commentButton.setTag(item);

                    // The background follows dark mode; the icon comes from getCommentIcon(dark).
                    commentButton.setBackgroundResource(dark ? DrawableIds.button_dark : DrawableIds.button);
                    ImageView commentIcon = (ImageView) commentButton.findViewById(IdRes.comment_icon);
                    if (commentIcon != null) {
                        commentIcon.setImageResource(AndroidUtil.getCommentIcon(dark));
                    }

                    TextHost commentCountText = (TextHost) commentButton.findViewById(IdRes.comment_count);
                    if (commentCountText != null) {
                        if (commentCount > 0) {
                            commentCountText.setText(String.valueOf(commentCount));
                            AndroidUtil.setVisibility(commentCountText, View.VISIBLE);
                        } else {
                            AndroidUtil.setVisibility(commentCountText, View.GONE);
                        }
                    }
                }
            }
        }
    }

    private static void bindSourceLine(View view, FeedItem2 parentItem, FeedItem2 entryItem, boolean dark, boolean bindSource, Bundle parameters) {
        // if we have a compound source with a specified type, we pick the magazine
        TextView sourceTextView = (TextView) view.findViewById(IdRes.item_subtitle);
        Context context = view.getContext();
        Author2 entryMagazine = null;
        // The first "magazine" link of the parent becomes the linked magazine.
        if (parentItem.sectionLinks != null && parentItem.sectionLinks.size() > 0) {
            for (Author2 magazineAuthor : parentItem.sectionLinks) {
                if (magazineAuthor.type.equals("magazine")) {
                    entryMagazine = magazineAuthor;
                    break;
                }
            }
        }

        // find the magazine of the original item
        Author2 parentAuthor = null;
        boolean hasSubMag = false;
        boolean hasSubAuthor = false;
        // The original item's magazine is the last one seen before both kinds are found. Magazines
        // M1, M2 then an author give M2; an author then M1 stops at M1.
        if (parentItem.originalItem != null && parentItem.originalItem.sectionLinks != null && parentItem.originalItem.sectionLinks.size() > 0) {
            for (Author2 candidate : parentItem.originalItem.sectionLinks) {
                if (candidate.type.equals("magazine")) {
                    hasSubMag = true;
                    parentAuthor = candidate;
                }
                if (candidate.type.equals("author")) {
                    hasSubAuthor = true;
                }
                if (hasSubMag && hasSubAuthor) {
                    break;
                }
            }
        }

        // Dark mode only changes the subtitle colour. Caption colouring is handled separately
        // below.
        if (dark) {
            sourceTextView.setTextColor(context.getResources().getColor(ColorResources.secondary_text_dark));
        }

        // A magazine link with text wins over source attribution; attribution is used only when
        // there is no such link.
        if (entryMagazine != null && entryMagazine.text != null) {
            // link the magazine
            String sourceString = StringUtil.format(context.getResources().getString(StringIds.magazine_link_format), entryMagazine.text);
            Author2 contextAuthor = entryMagazine.copy();
            contextAuthor.color = context.getResources().getColor(ColorResources.magazine_link);
            List<Author2> links = new ArrayList<Author2>();
            links.add(contextAuthor);

            // append the magazine of the original item
            if (parentAuthor != null && parentAuthor.text != null) {
                sourceString = StringUtil.format("%s %s", sourceString, StringUtil.format(context.getResources().getString(StringIds.original_magazine_format), parentAuthor.text));
                // The original magazine's link is inserted first in the list, although its text
                // comes after the entry magazine's in the string.
                links.add(0, parentAuthor);
            }

            // If neither a magazine nor an attribution applies, the subtitle view is hidden.
            if (sourceString != null) {
                AndroidUtil.setVisibility(sourceTextView, View.VISIBLE);
                SocialHelper.setMagazineAuthorLinks(sourceTextView, sourceString, links, parameters);
            } else {
                AndroidUtil.setVisibility(sourceTextView, View.GONE);
            }
        } else if (entryItem.sourceAttribution != null && entryItem.sourceAttribution.text != null && entryItem.sourceAttribution.text.length() > 0) {
            // The attribution text and its own links come from entryItem, not parentItem.
            SocialHelper.setLinkedText(sourceTextView, entryItem.sourceAttribution.text, entryItem.sourceAttribution.links, parameters);
        } else {
            AndroidUtil.setVisibility(sourceTextView, View.GONE);
        }

        TextView captionText = (TextView) view.findViewById(IdRes.item_caption);
        // for Instagram
        String fallbackMessage = "instagram".equals(parentItem.service) ?
                StringUtil.format(context.getString(StringIds.instagram_caption_format),
                        parentItem.authorDisplayName, parentItem.authorUsername) : parentItem.caption;

        // The caption is filled only when the parent caption is non-empty and the view is already
        // visible. "instagram" items use a formatted display name and username; others use the
        // caption itself. An empty caption hides the view.
        if (parentItem.caption != null && parentItem.caption.length() > 0) {
            // only fill the caption when it is shown
            if (captionText.getVisibility() == View.VISIBLE) {
                SocialHelper.setLinkedText(captionText, fallbackMessage, parentItem.sectionLinks, parameters);
                if (dark) {
                    captionText.setTextColor(Color.WHITE);
                }
            }
        } else {
            AndroidUtil.setVisibility(captionText, View.GONE);
        }

        FeedItem2 rootItem = entryItem.getRootItem();
        // The reply line appears only for header binds whose root is a separate Twitter "status"
        // item. It names the root's author via reply_to_format.
        if (!bindSource && parentItem != rootItem && rootItem.type.equals("status")) {
            if (rootItem.service.equals("twitter")) {
                View repliedTo = view.findViewById(IdRes.item_reply);
                if (repliedTo != null) {
                    TextHost replyText = (TextHost) repliedTo.findViewById(IdRes.item_reply_text);
                    AndroidUtil.setVisibility(repliedTo, View.VISIBLE);
                    replyText.setText(StringUtil.format(context.getResources().getString(StringIds.reply_to_format), rootItem.authorDisplayName));
                }
            }
        }
    }
}
