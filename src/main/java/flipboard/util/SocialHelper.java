/*
 * Static entry points for social actions on feed items: liking, sharing and reposting, emailing,
 * opening the compose, share, social-card and detail screens, building item menus, and turning
 * plain text into clickable link spans. Most methods look up the item's ConfigService and the
 * user's account through the shared FlipboardManager and its user session, a SectionStore. They
 * then either act at once or show a ConfirmDialog whose listener object carries the next step. A
 * like runs as a chain: toggleLike checks connectivity and login, checkImplicitFacebookShare may
 * ask once about Facebook sharing, and shareItem sends the change. Item data reaches other screens
 * as string extras built by buildReferenceBundle, and each menu keeps a label list and an action
 * list that grow in step, so a chosen index selects the matching action.
 */
package flipboard.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.method.LinkMovementMethod;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import flipboard.activities.ComposeActivity;
import flipboard.activities.CommentaryFragment;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.LightBoxFragment;
import flipboard.activities.LightBoxType;
import flipboard.activities.ShareActivity;
import flipboard.activities.SocialCardActivity;
import flipboard.app.AnimRes;
import flipboard.app.ColorResources;
import flipboard.app.LayoutIds;
import flipboard.app.StringIds;
import flipboard.gui.AuthorDialog;
import flipboard.gui.FlipToast;
import flipboard.gui.dialog.ActionCallback;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.gui.dialog.SharePanel;
import flipboard.gui.flipping.PageBitmap;
import flipboard.gui.flipping.PageFactory;
import flipboard.io.NetworkStatus;
import flipboard.model.Author2;
import flipboard.model.FeedItem2;
import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.settings.Facebook;
import flipboard.settings.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Collects social actions on feed items, such as like and share.
 */
public class SocialHelper {
    public static final AppLog LOG = AppLog.getLogger("SocialHelper");
    /**
     * Read once when the class is initialized, so it holds whatever FlipboardManager.instance was
     * at that moment; methods below that write FlipboardManager.instance read the static field
     * again instead.
     */
    public static final FlipboardManager flipboardManager = FlipboardManager.instance;

    /**
     * Flips the liked state through the service that owns the item. Offline, it shows a toast and
     * keeps the old state. A like, or an un-like where the item is selected in the service, needs
     * an account: without one a like prompts for login and an un-like is applied only locally. The
     * remaining case, an un-like the service does not accept, shows an error and keeps the item
     * liked.
     */
    public static void toggleLike(FeedItem2 item, FlipboardActivity activity, Section section) {
        // The target state: an item that is liked now gives false, meaning un-like.
        boolean newLikedStatus = !item.isLiked();
        // sourceService, when set, takes precedence over service for choosing where the like goes.
        ConfigService serviceInfo = flipboardManager.getOrCreateService(item.sourceService != null ? item.sourceService : item.service);

        if (!NetworkStatus.Connectivity.isConnected()) {
            // Stores the inverse of newLikedStatus, which is the state before the toggle, because
            // no request can be sent.
            item.setLiked(newLikedStatus ? false : true);
            FlipToast.showMessage(activity, activity.getResources().getString(StringIds.network_unavailable));
        } else if (newLikedStatus || item.isSelectedIn(serviceInfo)) {
            // No account on this service: an un-like is only applied locally, while a like must
            // first go through login.
            if (flipboardManager.getUserSession().getAccount(serviceInfo.id) == null) {
                if (!newLikedStatus) {
                    item.setLiked(false);
                } else {
                    ConfirmDialog dialog = new ConfirmDialog();
                    dialog.setTitle(StringIds.login_title);
                    String message = null;
                    // Picks the login message by the service's likeType; favorite, star and
                    // plusOne have their own strings, and a null or any other value falls back to
                    // the generic like message below.
                    if (serviceInfo.likeType != null) {
                        if (serviceInfo.likeType.equals("favorite")) {
                            message = activity.getString(StringIds.login_to_favorite_message);
                        } else if (serviceInfo.likeType.equals("star")) {
                            message = activity.getString(StringIds.login_to_star_message);
                        } else if (serviceInfo.likeType.equals("plusOne")) {
                            message = activity.getString(StringIds.login_to_plus_one_message);
                        }
                    }
                    if (message == null) {
                        message = activity.getString(StringIds.login_to_like_message);
                    }
                    // The chosen message is a format string filled with the service name.
                    dialog.setMessage(StringUtil.format(message, serviceInfo.getName()));
                    dialog.setNegativeButton(StringIds.cancel_button);
                    dialog.setPositiveButton(StringIds.ok_button);
                    // The listener is handed the item, the service, the activity and the section
                    // for its handling of the dialog buttons.
                    dialog.setListener(new SocialShareDialog(item, serviceInfo, activity, section));
                    dialog.show(activity.getSupportFragmentManager(), "login");
                }
            } else {
                // Logged in, so the change goes on through the implicit-share check before it is
                // sent.
                checkImplicitFacebookShare(serviceInfo, item, newLikedStatus, activity, section);
            }
        } else {
            // Reached only for an un-like of an item not selected in the service: the error is
            // shown and the flag is set back to liked.
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setTitle(StringIds.like_error_title);
            dialog.setMessage(StringUtil.format(activity.getString(StringIds.like_error_message), serviceInfo.getName()));
            dialog.setPositiveButton(StringIds.ok_button);
            dialog.show(activity.getSupportFragmentManager(), "error_like");
            item.setLiked(true);
        }
    }

    /**
     * Shows a one-time question about sharing likes to Facebook, or else goes straight to
     * shareItem. The question appears only when all of these hold: the implicit_share_facebook
     * preference was never written, the item's own service is flipboard, the user is not a guest,
     * a facebook account exists, and the section's magazine visibility is public. item.service and
     * the visibility must be non-null, since equals is called on them.
     */
    static void checkImplicitFacebookShare(ConfigService serviceInfo, FeedItem2 item, boolean newLikedStatus, FlipboardActivity activity, Section section) {
        SectionStore sectionStore = FlipboardManager.instance.getUserSession();
        Account account = sectionStore.getAccount("facebook");
        SharedPreferences prefs = Settings.getPrefsFor(Facebook.class);
        if (!prefs.contains("implicit_share_facebook") && item.service.equals("flipboard") && !sectionStore.isGuest() && account != null && section.getMagazineVisibility().equals("public")) {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setTitle(StringIds.implicit_share_title);
            dialog.setMessage(StringIds.implicit_share_message);
            dialog.setPositiveButton(StringIds.implicit_share_positive_button);
            dialog.setNegativeButton(StringIds.implicit_share_negative_button);
            // The listener is handed the preferences and every argument of this call.
            dialog.setListener(new FacebookImplicitShareDialog(prefs, serviceInfo, item, newLikedStatus, activity, section));
            dialog.show(activity.getSupportFragmentManager(), "implicit_share_facebook");
        } else {
            shareItem(serviceInfo, item, newLikedStatus, activity, section);
        }
    }

    /**
     * Sends a like change. For a like on a service that has a share URL, a ShareUrlTask with that
     * URL is also posted to the main thread. The item then shares itself with the new state, and
     * LikeResultObserver receives the outcome together with the state, activity, service and item.
     */
    static void shareItem(ConfigService serviceInfo, FeedItem2 item, boolean newLikedStatus, FlipboardActivity activity, Section section) {
        String shareUrl = serviceInfo.getShareUrl();
        if (newLikedStatus && shareUrl != null) {
            FlipboardManager.instance.runOnMainThread(new ShareUrlTask(activity, shareUrl));
        }
        item.shareItem(newLikedStatus, section, new LikeResultObserver(newLikedStatus, activity, serviceInfo, item));
    }

    /**
     * Builds a short share menu, but only while the activity is resumed. Items with canShare false
     * add no options, and with no options no dialog is shown.
     */
    public static void showShareOptions(FeedItem2 item, Section section, FlipboardActivity activity, String dialogTitle) {
        if (activity.isResumed()) {
            List<CharSequence> labels = new ArrayList<CharSequence>();
            List<ActionCallback> actions = new ArrayList<ActionCallback>();
            if (item.canShare) {
                flipboardManager.getUserSession();
                // The service's own share entry appears only when SectionStore.isEnabled() is
                // true.
                if (SectionStore.isEnabled()) {
                    labels.add(getServiceLabel(item, activity));
                    actions.add(new ActionDialogClickHandler(item, activity, section));
                }

                labels.add(activity.getResources().getString(StringIds.add_item_option));
                // The add-item entry appears for every shareable item, whatever isEnabled returns.
                actions.add(new AddItemListener(item, section, activity));
            }

            if (labels.size() > 0) {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setItems(labels.toArray(new CharSequence[]{}));
                // ItemMenuDispatcher gets the action list in the same order as the labels, so the
                // tapped index selects the matching action.
                dialog.setListener(new ItemMenuDispatcher(actions));
                if (dialogTitle != null) {
                    dialog.setTitle(dialogTitle);
                }
                dialog.show(activity.getSupportFragmentManager(), "choose");
            }
        }
    }

    /**
     * Label for the service share entry: the service's share label, or the default share string
     * when the service has none.
     */
    private static String getServiceLabel(FeedItem2 item, FlipboardActivity activity) {
        ConfigService serviceInfo = flipboardManager.getOrCreateService(item.service);
        String shareLabel = serviceInfo.getShareLabel();
        if (shareLabel == null) {
            return activity.getResources().getString(StringIds.default_share_label);
        }
        return shareLabel;
    }

    /**
     * Builds an ACTION_SEND email with the author and title in the subject, the current page image
     * attached when possible, and an HTML body with a footer, then lets the user pick an app
     * through a chooser.
     */
    public static void sendEmail(FlipboardActivity activity, FeedItem2 item, String url, String contentText) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // Clears the sending activity from this task when the task is reset, so returning to the
        // app does not land back in the mail app.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // The message/rfc822 type limits the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");
        String subjectText = StringUtil.format(activity.getString(StringIds.email_subject_format), item.getAuthorName(), item.title);
        if (subjectText != null) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
        }
        // The page image is attached only when there is a current page bitmap and an external
        // cache directory; otherwise the email carries text alone.
        PageBitmap bitmap = activity.getCurrentPageView();
        if (bitmap != null) {
            File externalCacheDir = activity.getExternalCacheDir();
            if (externalCacheDir != null) {
                // Uses a fixed file name, so each email overwrites the previous cover.jpg.
                File file = new File(externalCacheDir.toString() + "/cover.jpg");
                // Images wider than 600 px are scaled to 600 px wide with the same aspect ratio:
                // 1200x900 becomes 600x450, since 900*600/1200 = 450. Multiplying before dividing
                // keeps the integer result exact.
                if (bitmap.bitmap.getWidth() > 600) {
                    Bitmap b = Bitmap.createScaledBitmap(bitmap.bitmap, 600,
                            bitmap.bitmap.getHeight() * 600 / bitmap.bitmap.getWidth(), true);
                    PageFactory.saveBitmap(b, file);
                    // The scaled copy is freed right after it is saved; the page bitmap itself is
                    // handed back to PageFactory below.
                    b.recycle();
                } else {
                    PageFactory.saveBitmap(bitmap.bitmap, file);
                }
                // Recycled through PageFactory in both branches once saved; nothing later in this
                // method reads the bitmap.
                PageFactory.instance.recycle(bitmap);
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
        }
        StringBuffer content = new StringBuffer();
        // Arguments are passed in the order author, title, url, url, text, text, so url and
        // contentText each appear twice in the list.
        content.append(StringUtil.format(activity.getString(StringIds.email_body_format), item.getAuthorName(), item.title,
                url, url, contentText, contentText));
        // The footer format receives one fixed value.
        String footer = StringUtil.format(activity.getString(StringIds.email_footer_format), "http://share-link.example/now");
        // Body and footer are joined with three HTML line breaks and parsed into a Spanned, so the
        // extra carries styled text rather than raw tags.
        Spanned emailBody = Html.fromHtml(StringUtil.format("%s<BR/><BR/><BR/>%s", content.toString(), footer));
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getString(StringIds.email_chooser_title)));
    }

    /**
     * Shows a SharePanel whose arguments are the item's reference bundle.
     */
    public static void showShareDialog(FeedItem2 item, Section section, FragmentActivity activity) {
        SharePanel sharePanel = new SharePanel();
        sharePanel.show(activity.getSupportFragmentManager(), "share");
        Bundle frombundle = buildReferenceBundle(item, section);
        sharePanel.setArguments(frombundle);
    }

    /**
     * Opens ComposeActivity with five of the reference fields. Keys missing from the bundle give
     * null extras. The type, excerpt and current-item entries are not copied, and extra_section_id
     * is added separately when a section is given.
     */
    public static void openComposeActivity(FeedItem2 item, FlipboardActivity activity, Section section) {
        Bundle frombundle = buildReferenceBundle(item, section);

        Intent intent = new Intent(activity, ComposeActivity.class);
        intent.putExtra("flipboard.extra.reference", frombundle.getString("flipboard.extra.reference"));
        intent.putExtra("flipboard.extra.reference.author", frombundle.getString("flipboard.extra.reference.author"));
        intent.putExtra("flipboard.extra.reference.link", frombundle.getString("flipboard.extra.reference.link"));
        intent.putExtra("flipboard.extra.reference.service", frombundle.getString("flipboard.extra.reference.service"));
        intent.putExtra("flipboard.extra.reference.title", frombundle.getString("flipboard.extra.reference.title"));
        if (section != null) {
            intent.putExtra("extra_section_id", section.getRawSectionId());
        }
        activity.startActivity(intent);
    }

    /**
     * Packs the item's reference data into a Bundle of string keys, which the share, compose and
     * light-box paths in this class use. A key whose value is absent is left out, so getString
     * returns null for it.
     */
    public static Bundle buildReferenceBundle(FeedItem2 item, Section section) {
        FeedItem2 root = item.getRootItem();

        Bundle frombundle = new Bundle();
        frombundle.putString("flipboard.extra.reference", item.id);
        frombundle.putString("flipboard.extra.reference.type", item.type);
        // section must be non-null here, because getRawSectionId is called on it.
        frombundle.putString("extra_section_id", section.getRawSectionId());
        frombundle.putString("extra_current_item", item.getSafeId());

        // For a status, the title is the root's short URL when the root has quote text, and the
        // author is the root's display name. item.type must be non-null, since equals is called on
        // it.
        if (item.type.equals("status")) {
            if (root.quoteText != null) {
                frombundle.putString("flipboard.extra.reference.title", root.getShortUrl());
            }
            if (root.authorDisplay != null) {
                frombundle.putString("flipboard.extra.reference.author", root.authorDisplay);
            }
        } else {
            // Other items carry their own title, and their canonical URL goes under the excerpt
            // key.
            if (item.title != null) {
                frombundle.putString("flipboard.extra.reference.title", item.title);
            }
            if (item.getCanonicalUrl() != null) {
                frombundle.putString("flipboard.extra.reference.excerpt", item.getCanonicalUrl());
            }
        }
        // The link is the item's own url; the root's url is used only when the item has none.
        if (item.url != null) {
            frombundle.putString("flipboard.extra.reference.link", item.url);
        } else if (root.url != null) {
            frombundle.putString("flipboard.extra.reference.link", root.url);
        }
        if (item.service != null) {
            frombundle.putString("flipboard.extra.reference.service", item.service);
        }

        return frombundle;
    }

    /**
     * Starts SocialCardActivity for a result with request code 101, passing the section id and the
     * item's safe id; the caller's onActivityResult sees the outcome under 101.
     */
    public static void openSocialCard(FeedItem2 item, Section section, FlipboardActivity flipboardActivity) {
        Intent intent = new Intent(flipboardActivity, SocialCardActivity.class);
        intent.putExtra("sid", section.getSectionId());
        intent.putExtra("extra_current_item", item.getSafeId());
        flipboardActivity.startActivityForResult(intent, 101);
    }

    /**
     * Opens the item's detail screen through a Section. Without a remote section id, a local
     * commentary Section is built from the item and its root. With a remote id, a Section for that
     * id is created. In both cases the section is added to the user session first, and then its
     * intent is built with the extras and started.
     */
    public static void openItemDetail(FeedItem2 item, FlipboardActivity flipboardActivity, Bundle extras) {
        FeedItem2 root = item.getRootItem();

        Intent intent;
        if (root.getRemoteSectionId() == null) {
            // For a status root, each reshare of the item that has no parents gets the root as its
            // only parent before the commentary section is built.
            if (root.type.equals("status")) {
                for (FeedItem2 reshare : item.reshares) {
                    if (reshare.parentItems == null) {
                        // singletonList is immutable, so this parent list cannot be appended to
                        // later.
                        reshare.parentItems = Collections.singletonList(root);
                    }
                }
            }
            Section commentarySection = new Section(item, root);
            flipboardManager.getUserSession().addSection(commentarySection);
            intent = commentarySection.createIntent(flipboardActivity, extras);
        } else {
            Section commentarySection = new Section(root.getRemoteSectionId());
            flipboardManager.getUserSession().addSection(commentarySection);
            intent = commentarySection.createIntent(flipboardActivity, extras);
        }
        flipboardActivity.startActivity(intent);
    }

    public static void setLinkedText(TextView text, String source, List<Author2> links, Bundle sectionLinkExtras) {
        // Same as the full variant, with no plain click listener.
        setLinkedTextWithListener(text, source, links, null, sectionLinkExtras);
    }

    /**
     * Shows the title of a section as a link that opens the section; sectionId is its remote id.
     */
    public static void setLinkedText(TextView text, String sectionId, String title, Bundle sectionLinkExtras) {
        Author2 link = new Author2();
        link.type = "textLink";
        link.id = sectionId;
        // The title serves both as the link name and as the text searched for; a null title falls
        // back to the id, which is also the shown text, so the whole text becomes the link.
        link.name = link.text = title != null ? title : sectionId;
        setLinkedText(text, link.text, java.util.Collections.singletonList(link), sectionLinkExtras);
    }

    /**
     * Turns plain text into clickable spans. Each URL matched by AndroidUtil.URL_PATTERN gets a
     * UrlSpan. Each textLink author whose text, or fallbackText when text is null, occurs in
     * source gets a TextLinkSpan over its first occurrence. The SpannableString is created lazily:
     * text with no match at all is set as plain source, and the movement method and click listener
     * are left unchanged.
     */
    public static void setLinkedTextWithListener(TextView text, String source, List<Author2> links, View.OnClickListener shortClickListener, Bundle sectionLinkExtras) {
        SpannableString spannableString = null;
        // One link color is shared by every span this method sets.
        int color = text.getContext().getResources().getColor(ColorResources.link_text);
        Matcher m = AndroidUtil.URL_PATTERN.matcher(source);
        while (m.find()) {
            String url = m.group();
            if (spannableString == null) {
                spannableString = new SpannableString(source);
            }
            spannableString.setSpan(new UrlSpan(url, color), m.start(), m.end(), 0);
        }
        if (links != null) {
            for (Author2 author : links) {
                // Only textLink entries that have something to search for qualify.
                if (author.type != null && author.type.equals("textLink") && (author.text != null || author.fallbackText != null)) {
                    int index = 0;
                    int len = 0;
                    if (author.text != null) {
                        // indexOf finds only the first match. For source "Read Tech now" and text
                        // "Tech" the span covers 5 to 9, while a string that is not found gives -1
                        // and is skipped below.
                        index = source.indexOf(author.text);
                        len = author.text.length();
                    } else if (author.fallbackText != null) {
                        index = source.indexOf(author.fallbackText);
                        len = author.fallbackText.length();
                    }
                    if (index >= 0) {
                        if (spannableString == null) {
                            spannableString = new SpannableString(source);
                        }
                        spannableString.setSpan(new TextLinkSpan(author, sectionLinkExtras, color), index, index + len, 0);
                    }
                }
            }
        }
        if (spannableString != null) {
            // LinkMovementMethod is what routes taps on the text to the ClickableSpans.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setText(spannableString);
            // The plain click listener is attached only when spans exist.
            if (shortClickListener != null) {
                text.setOnClickListener(shortClickListener);
            }
        } else {
            text.setText(source);
        }
    }

    /**
     * Like the text-link variant, but for magazine and author entries matched by fallbackText at
     * its last occurrence. For source "Tech by Tech" and fallbackText "Tech" the span covers 8 to
     * 12. No URL spans are added, and each entry's type must be non-null, since equals is called
     * on it.
     */
    public static void setMagazineAuthorLinks(TextView text, String source, List<Author2> links, Bundle sectionLinkExtras) {
        SpannableString spannableString = null;
        Context context = text.getContext();
        if (links != null && links.size() > 0) {
            for (Author2 author : links) {
                if ((author.type.equals("magazine") || author.type.equals("author")) && author.fallbackText != null) {
                    int index = source.lastIndexOf(author.fallbackText);
                    if (index >= 0) {
                        if (spannableString == null) {
                            spannableString = new SpannableString(source);
                        }
                        spannableString.setSpan(new AuthorLinkSpan(author, sectionLinkExtras, context),
                                index, index + author.fallbackText.length(), 0);
                    }
                }
            }
        }
        if (spannableString != null) {
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setText(spannableString);
        } else {
            text.setText(source);
        }
    }

    /**
     * Looks up the section by its raw id, so calling this again for the same section does not add
     * it twice; the intent is then started with update_section_if_needed set.
     */
    public static void openSection(Section section, Context context, Bundle args) {
        // add the section to the section store if it isn't there yet
        if (flipboardManager.getUserSession().getSectionById(section.getRawSectionId()) == null) {
            flipboardManager.getUserSession().addSection(section);
        }
        final Intent intent = section.createIntent(context, args);
        intent.putExtra("update_section_if_needed", true);
        context.startActivity(intent);
    }

    /**
     * Does nothing when isChinaRelease is set. A user with no saved sections gets a first-flip
     * light box instead, with the no-account variant for guests. Otherwise ShareActivity opens
     * with the reference fields, the section id, and the item's own sectionId and partnerId.
     */
    public static void openFirstFlipOrShare(FlipboardActivity flipboardActivity, Section section, FeedItem2 item) {
        if (!FlipboardManager.isChinaRelease) {
            Bundle frombundle = buildReferenceBundle(item, section);
            SectionStore sectionStore = FlipboardManager.instance.getUserSession();

            if (sectionStore.getSavedSections().isEmpty()) {
                if (sectionStore.isGuest()) {
                    LightBoxFragment lightBoxDialog = new LightBoxFragment();
                    lightBoxDialog.setLightBoxType(LightBoxType.firstFlip_noAccount);
                    lightBoxDialog.show(flipboardActivity.getSupportFragmentManager(), "light_box");
                } else {
                    LightBoxFragment lightBoxDialog = new LightBoxFragment();
                    lightBoxDialog.setLightBoxType(LightBoxType.firstFlip);
                    Bundle bundle = new Bundle();
                    bundle.putString("flipboard.extra.reference", frombundle.getString("flipboard.extra.reference"));
                    bundle.putString("flipboard.extra.reference.author", frombundle.getString("flipboard.extra.reference.author"));
                    bundle.putString("flipboard.extra.reference.link", frombundle.getString("flipboard.extra.reference.link"));
                    bundle.putString("flipboard.extra.reference.service", frombundle.getString("flipboard.extra.reference.service"));
                    bundle.putString("flipboard.extra.reference.title", frombundle.getString("flipboard.extra.reference.title"));
                    lightBoxDialog.setArguments(frombundle);
                    lightBoxDialog.show(flipboardActivity.getSupportFragmentManager(), "light_box");
                }
            } else {
                Intent intent = new Intent(flipboardActivity, ShareActivity.class);
                intent.putExtra("flipboard.extra.reference", frombundle.getString("flipboard.extra.reference"));
                intent.putExtra("flipboard.extra.reference.author", frombundle.getString("flipboard.extra.reference.author"));
                intent.putExtra("flipboard.extra.reference.link", frombundle.getString("flipboard.extra.reference.link"));
                intent.putExtra("flipboard.extra.reference.service", frombundle.getString("flipboard.extra.reference.service"));
                intent.putExtra("flipboard.extra.reference.title", frombundle.getString("flipboard.extra.reference.title"));
                if (section != null) {
                    intent.putExtra("extra_section_id", section.getRawSectionId());
                }
                intent.putExtra("flipboard.extra.magazine.share.item.section.id", item.sectionId);
                intent.putExtra("flipboard.extra.magazine.share.item.partner.id", item.partnerId);
                flipboardActivity.startActivity(intent);
                // Called right after startActivity so that the share enter and exit animations
                // apply to this transition.
                flipboardActivity.overridePendingTransition(AnimRes.share_enter, AnimRes.share_exit);
            }
        }
    }

    /**
     * Offline, it shows a toast only. Online, sharing goes through the root item's service: a user
     * without an account there gets a login prompt whose listener holds the root item, and
     * otherwise the repost chooser opens at once.
     */
    public static void promptLoginThenShare(FlipboardActivity activity, Section section, FeedItem2 item) {
        if (!NetworkStatus.Connectivity.isConnected()) {
            FlipToast.showMessage(activity, activity.getResources().getString(StringIds.network_unavailable));
        } else {
            FeedItem2 shareItem = item.getRootItem();
            ConfigService serviceInfo = flipboardManager.getOrCreateService(shareItem.service);
            if (flipboardManager.getUserSession().getAccount(serviceInfo.id) == null) {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setTitle(StringIds.login_title);
                dialog.setMessage(StringUtil.format(activity.getString(StringIds.login_to_share_message), serviceInfo.getName()));
                dialog.setNegativeButton(StringIds.cancel_button);
                dialog.setPositiveButton(StringIds.ok_button);
                dialog.setListener(new ServiceLoginDialog(activity, serviceInfo, section, shareItem));
                dialog.show(activity.getSupportFragmentManager(), "login");
            } else {
                showRepostChooser(activity, section, shareItem);
            }
        }
    }


    /**
     * Offers up to two repost choices, taken from the service's primary and secondary labels. With
     * exactly one choice, its listener runs directly with a null dialog and index 0, so listeners
     * must accept a null DialogInterface. With two choices a dialog is shown, and with none
     * nothing happens.
     */
    public static void showRepostChooser(FlipboardActivity activity, Section section, FeedItem2 item) {
        ConfigService serviceInfo = flipboardManager.getOrCreateService(item.service);
        List<CharSequence> labels = new ArrayList<CharSequence>();
        List<DialogInterface.OnClickListener> actions = new ArrayList<DialogInterface.OnClickListener>();
        // The ShareResultCallback goes to the primary share action only.
        ShareResultCallback callback = new ShareResultCallback(item, serviceInfo, activity);
        String primaryLabel = serviceInfo.getPrimaryLabel();
        if (primaryLabel != null) {
            labels.add(primaryLabel);
            actions.add(new ShareClickListener(section, item, callback));
        }
        String secondaryLabel = serviceInfo.getSecondaryLabel();
        if (secondaryLabel != null) {
            labels.add(secondaryLabel);
            actions.add(new ConfirmClickListener(item, activity, section));
        }
        if (actions.size() == 1) {
            actions.get(0).onClick(null, 0);
        } else if (labels.size() > 1) {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setItems(labels.toArray(new CharSequence[]{}));
            dialog.setListener(new ListItemClickDispatcher(actions));
            dialog.show(activity.getSupportFragmentManager(), "choose");
        }
    }

    /**
     * Whether the item has a social card to open: social features are on and it is a status.
     */
    public static boolean hasSocialActions(FeedItem2 item) {
        return SectionStore.isSocialEnabled() && isStatusItem(item);
    }

    /**
     * Checks the root item's type, not the item's own.
     */
    public static boolean isStatusItem(FeedItem2 item) {
        FeedItem2 root = item.getRootItem();
        return root.type.equals("status");
    }

    public static void saveItem(FeedItem2 item2) {
        flipboardManager.getUserSession().saveItem(item2);
    }

    public static void addItemToSection(FeedItem2 sourceItem, Section targetSection) {
        SectionStore sectionStore = flipboardManager.getUserSession();
        sectionStore.addItem(sourceItem, targetSection);
    }

    /**
     * Generic login prompt for a service; the dialog listener is handed the caller's
     * ResultListener.
     */
    public static void showLoginDialog(FlipboardActivity activity, ConfigService serviceInfo, ResultListener callback) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(StringIds.login_title);
        dialog.setMessage(StringUtil.format(activity.getString(StringIds.login_message), serviceInfo.getName()));
        dialog.setNegativeButton(StringIds.cancel_button);
        dialog.setPositiveButton(StringIds.ok_button);
        dialog.setListener(new ServiceLoginPromptDialog(activity, serviceInfo, callback));
        dialog.show(activity.getSupportFragmentManager(), "login");
    }

    /**
     * Long-press item menu. It runs only while the activity is resumed and only for items with an
     * id and a type that are not section covers. It gives haptic feedback, then appends labels and
     * actions in step, so a dialog index picks the matching action.
     */
    public static void showItemMenu(final FlipboardActivity activity, final Section section, final FeedItem2 item) {
        if (activity.isResumed() && item.id != null && item.type != null && !item.type.equals("sectionCover")) {
            activity.getContentView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

            List<CharSequence> labels = new ArrayList<CharSequence>();
            List<ActionCallback> actions = new ArrayList<ActionCallback>();

            // The share group needs canShare and a build that is not the China release.
            if (item.canShare && !FlipboardManager.isChinaRelease) {
                labels.add(activity.getResources().getString(StringIds.share_option));
                actions.add(new ShareActionDialog(activity, section, item));

                flipboardManager.getUserSession();
                if (SectionStore.isEnabled()) {
                    labels.add(getServiceLabel(item, activity));
                    actions.add(new ActionDialogClickHandler(item, activity, section));
                }

                labels.add(activity.getResources().getString(StringIds.add_item_option));
                actions.add(new ActionConfirmDialog(item, section));
            }

            // Sections the user subscribes to add the confirm and delete entries.
            if (section.isSubscribedIn(flipboardManager.getUserSession())) {
                labels.add(activity.getResources().getString(StringIds.share_confirm_option));
                actions.add(new ShareConfirmDialog(activity, section, item));
                labels.add(activity.getResources().getString(StringIds.delete_item_option));
                actions.add(new ItemDeleteDialog(activity, section, item));
            }

            if (item.getSectionInfo() != null) {
                labels.add(activity.getResources().getString(StringIds.save_target_option));
                actions.add(new SaveTargetDialog(activity, item, section));
            }

            flipboardManager.getUserSession();
            if (SectionStore.isEnabled()) {
                labels.add(activity.getResources().getString(StringIds.read_later_option));
                actions.add(new ReadLaterDialog(activity, section, item));
            }

            // Open-link and flag entries are always added, so the menu is never empty.
            labels.add(activity.getResources().getString(StringIds.open_link_option));
            actions.add(new OpenLinkDialog(item, activity));

            labels.add(activity.getResources().getString(StringIds.flag_option));
            actions.add(new FlagDialog(activity, item, section));

            // The debug-data entry needs both flipsterEnabled and autoUpdate, while the plain
            // Debug entry needs only flipsterEnabled.
            if (flipboardManager.flipsterEnabled && flipboardManager.autoUpdate) {
                labels.add(activity.getResources().getString(StringIds.debug_data_option));
                actions.add(new DebugDataListener(activity, section, item));
            }

            if (flipboardManager.flipsterEnabled) {
                labels.add("Debug");
                actions.add(new DebugMenuListener(activity, section, item));
            }

            // The edit entry needs copy, reply and edit support all at once.
            if (item.supportsCopy && item.supportsReply && item.supportsEdit) {
                labels.add(activity.getResources().getString(StringIds.item_edit_option));
                actions.add(new ItemEditListener(item, section, activity));
            }

            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setItems(labels.toArray(new CharSequence[]{}));
            dialog.setListener(new ItemMenuDispatcher(actions));
            dialog.show(activity.getSupportFragmentManager(), "choose");
        }
    }

    /**
     * Posts the item through the session user's sendPost to the read-later account's service;
     * PublishResultObserver is handed that service's display name, its id and the item.
     */
    public static void publishToService(Section section, FeedItem2 item, FlipboardActivity activity) {
        // The service of the user's read-later account is where the item goes.
        Account readLater = FlipboardManager.instance.getUserSession().getReadLaterAccount();
        String userId = readLater != null ? readLater.getServiceName() : null;
        // Nothing is posted without a read-later service and a link URL.
        if (userId != null && item.url != null) {
            // The service name also serves as the service id for the lookup.
            final String sourceDisplayName = flipboardManager.getOrCreateService(String.valueOf(userId)).getName();
            flipboardManager.getSelf().sendPost(FlipboardManager.instance.getUserSession(), userId, section, item, new PublishResultObserver(activity, sourceDisplayName, userId, item));
        }
    }

    public static void showItemActions(FlipboardActivity activity, Section section, Author2 author, AuthorDialog authorDialog) {
        // Checked only when assertions are enabled at runtime; otherwise the call goes on whether
        // or not sourceItem is set.
        assert author.sourceItem != null;
        FeedItem2 item = new FeedItem2(author);
        showSectionItemActions(activity, section, item, author, authorDialog);
    }

    /**
     * Action menu for an author. It offers the author's section when it can be shown from this
     * section, follow when the service is followable and the user has an account on it, a
     * cover-stories entry for cover-stories sections, a section entry every time, and flag for
     * someone else's flipboard item.
     */
    public static void showSectionItemActions(FlipboardActivity activity, Section section, FeedItem2 item, Author2 author, AuthorDialog authorDialog) {
        ConfigService serviceInfo = flipboardManager.getOrCreateService(item.service);
        List<CharSequence> labels = new ArrayList<CharSequence>();
        List<ActionCallback> actions = new ArrayList<ActionCallback>();

        if (author.canShowSectionFrom(section.getSectionId())) {
            labels.add(activity.getResources().getString(StringIds.author_section_option));
            actions.add(new AuthorSectionListener(authorDialog, section, author, activity));
        }

        Account account = FlipboardManager.instance.getUserSession().getAccount(item.service);
        if (serviceInfo.isFollowable() && account != null) {
            labels.add(TextUtil.nullToEmpty(serviceInfo.getDisplayName()));
            actions.add(new FollowClickListener(activity, item, account, section));
        }

        if (section.isCoverStories()) {
            labels.add(StringUtil.format(activity.getResources().getString(StringIds.cover_stories_option_format), section.getDisplayTitle(activity)));
            // The cover-stories entry and the section entry below both get a
            // SectionItemActionListener built from the same arguments.
            actions.add(showSectionItemActionsListener(activity, serviceInfo, section, item));
        }
        labels.add(StringUtil.format(activity.getResources().getString(section.isCoverStories() ? StringIds.cover_stories_section_option : StringIds.section_option)));
        actions.add(showSectionItemActionsListener(activity, serviceInfo, section, item));

        // ownerId must parse as a number, since Long.valueOf throws NumberFormatException
        // otherwise; a value of 0 or less does not count as a social item.
        boolean flipboardSocialItem = item.service != null && item.service.equalsIgnoreCase("flipboard") && item.ownerId != null && Long.valueOf(item.ownerId) > 0;
        // The owner is compared as a string against the session uid.
        boolean notBelongsToCurrentUser = flipboardSocialItem && !item.ownerId.equals(FlipboardManager.instance.getUserSession().uid);
        if (flipboardSocialItem && notBelongsToCurrentUser) {
            labels.add(StringUtil.format(activity.getResources().getString(StringIds.flag_option)));
            actions.add(new FlagDialog(activity, item, section));
        }

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setItems(labels.toArray(new CharSequence[]{}));
        dialog.setListener(new ItemMenuDispatcher(actions));
        dialog.show(activity.getSupportFragmentManager(), "choose");
    }

    /**
     * Factory that passes every argument through to SectionItemActionListener.
     */
    private static ActionCallback showSectionItemActionsListener(final FragmentActivity activity,
                                                                                  final ConfigService serviceInfo, final Section section, final FeedItem2 item) {
        return new SectionItemActionListener(section, activity, item, serviceInfo);
    }

    /**
     * Follow or subscribe confirmation for the root item's author. A followType of "subscribe"
     * switches both the message format and the button text, and any other or null value uses
     * follow. The message is filled with the author display name, the account's screen name and
     * the service name.
     */
    public static void showFollowDialog(FlipboardActivity activity, FeedItem2 item, Account account, Section section) {
        FeedItem2 shareItem = item.getRootItem();
        ConfigService serviceInfo = flipboardManager.getOrCreateService(shareItem.service);

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(TextUtil.nullToEmpty(serviceInfo.getDisplayName()));
        dialog.setMessage(StringUtil.format(serviceInfo.followType != null && serviceInfo.followType.equals("subscribe") ? activity.getResources().getString(StringIds.subscribe_message_format)
                : activity.getResources().getString(StringIds.follow_message_format), shareItem.authorDisplay,
                account.getScreenName(), serviceInfo.getName()));
        dialog.setNegativeButton(StringIds.cancel_button);
        dialog.setPositiveButton(serviceInfo.followType != null && serviceInfo.followType.equals("subscribe") ? activity.getResources().getString(StringIds.subscribe_button)
                : activity.getResources().getString(StringIds.follow_button));
        dialog.setListener(new FollowDialogCallback(shareItem, section, activity, serviceInfo));
        dialog.show(activity.getSupportFragmentManager(), "follow");
    }

    /**
     * Shows the social card as a CommentaryFragment. It skips while syncing or when the activity
     * is not resumed. The view's context must be a FlipboardActivity, since it is cast.
     */
    public static void showSocialCard(View view, Section section, FeedItem2 item, FeedItem2 pageItem) {
        if (flipboardManager.isSyncing()) {
            return;
        }
        final FlipboardActivity flipboardActivity = (FlipboardActivity) view.getContext();
        if (!flipboardActivity.isResumed()) {
            return;
        }

        ConfigService service;
        // Status, album and Google Reader items are checked against their root's service, other
        // items against the flipboard service; the googlereader service shows no card.
        if (item.isStatusOrAlbum() || item.isGoogleReader()) {
            service = FlipboardManager.instance.getOrCreateService(item.getRootItem().service);
        } else {
            service = FlipboardManager.instance.getOrCreateService("flipboard");
        }
        if (service.id.equals("googlereader")) {
            return;
        }

        final CommentaryFragment commentary = new CommentaryFragment();
        // The card gets both the tapped item and the page item.
        commentary.setItems(item, pageItem);
        commentary.setSection(section);
        commentary.setHasBackground();
        commentary.setLayoutRes(LayoutIds.social_card);
        commentary.show(flipboardActivity.getSupportFragmentManager(), "social_card");
    }

    /**
     * Clickable span over a URL in text: opens it, drawn in the link color.
     */
    static final class UrlSpan extends ClickableSpan {
        final String url;
        final int color;

        UrlSpan(String url, int color) {
            this.url = url;
            this.color = color;
        }

        @Override
        public void onClick(View view) {
            // Taps do nothing while syncing or while links are disabled app-wide.
            if (!flipboardManager.isSyncing() && !FlipboardManager.linksDisabled) {
                AndroidUtil.openUrl(view.getContext(), this.url);
            }
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // Not calling super skips ClickableSpan's default styling, so the link takes this
            // color without the default underline.
            textPaint.setColor(this.color);
        }
    }
}
