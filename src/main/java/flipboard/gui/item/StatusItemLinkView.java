/*
 * Shows a status or link item with the primary item's description as linked text. For non-status
 * items the text is cleaned first: a description that repeats the start of the shortened URL is
 * dropped, and links inside it become ellipses. The expanded flag set in onModeChanged decides the
 * presentation in onConfigure. Expanded puts the text in link_text and tightens the footer, and
 * compact puts it in inline_text. Link clicks carry extras naming the source, the origin section
 * and the link type.
 */
package flipboard.gui.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import flipboard.app.DimenIds;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLTextView;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.SocialHelper;

import java.util.regex.Matcher;

public final class StatusItemLinkView extends FeedItemView {

    /**
     * Set once the mode goes above 1 and never cleared here. onConfigure reads it, so it affects
     * only configuration done after the mode change.
     */
    boolean expanded;

    public StatusItemLinkView(Context context, FeedItem2 feedItem) {
        super(context, feedItem);
    }

    @Override
    public boolean shouldUseLargeImage() {
        return false;
    }

    @Override
    protected final int getLayoutId(int colWidth) {
        // A single column uses the content-only layout, and any other width uses the full layout.
        switch (colWidth) {
            case 1:
                return LayoutRes.section_status_link_item_content;
            default:
                return LayoutRes.section_status_link_item;
        }
    }

    @Override
    protected View getFooterView() {
        return this;
    }

    @Override
    protected View getAvatarView() {
        return findViewById(IdRes.image_view);
    }

    @Override
    protected void onModeChanged(int mode) {
        if (mode > 1) {
            expanded = true;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final void onConfigure(int colWidth, int extraColWidth) {
        super.onConfigure(colWidth, extraColWidth);
        FeedItem2 primaryItem = item.getPrimaryItem();

        // Hide the avatar
        final View badgeImage = findViewById(IdRes.link_item_avatar);
        if (badgeImage != null) {
            badgeImage.setVisibility(GONE);
        }

        final FLTextView linkText = (FLTextView) findViewById(IdRes.link_text);

        String linkStr = primaryItem.getDescription() != null ? primaryItem.getDescription() : "";
        if (!item.type.equals("status")) {
            String title = item.getShortenedUrl();
            if (title == null) {
                title = "";
            }
            // Takes at most the first ten characters of the shortened URL: a 25-character URL
            // gives a 10-character prefix, and a 6-character URL is used whole. A description
            // containing that prefix counts as repeating the link and is dropped. A null URL gives
            // an empty prefix, which never causes a drop.
            String url = title.substring(0, Math.min(10, title.length()));
            if (url.length() > 0 && linkStr.contains(url)) {
                linkStr = "";
            }
            if (linkStr.length() > 0) {
                // Replace links with an ellipsis; a link at the very end is dropped
                Matcher m = AndroidUtil.LINK_PATTERN.matcher(linkStr);
                StringBuffer sb = new StringBuffer(linkStr.length());
                while (m.find()) {
                    // Matcher positions refer to the text before replacement, so the end test uses
                    // the original length. For example, in a 40-character text with links ending
                    // at 20 and at 40, the first link becomes an ellipsis and the second
                    // disappears.
                    if (m.end() < linkStr.length()) {
                        m.appendReplacement(sb, "\u2026");
                    } else {
                        m.appendReplacement(sb, "");
                    }
                }
                m.appendTail(sb);
                linkStr = sb.toString();
            }
        }
        Bundle extras = new Bundle();
        extras.putString("source", "sectionLink");
        extras.putString("originSectionIdentifier", itemListener.getRawSectionId());
        extras.putString("linkType", "magazine");

        // linkStr is never null at this point, so this really tests for an empty string; an empty
        // description in expanded mode goes to the compact branch.
        if (expanded && (linkStr != null) && (linkStr.length() > 0)) {
            AndroidUtil.setVisibility((View) linkText, View.VISIBLE);
            SocialHelper.setLinkedTextWithListener(linkText, linkStr, primaryItem.entities, getItemClickListener(), extras);
            // Adds item_padding above and below the text only when the isChinaRelease flag is set.
            if (FlipboardManager.isChinaRelease) {
                linkText.setPadding(linkText.getPaddingLeft(), getResources().getDimensionPixelSize(DimenIds.item_padding),
                        linkText.getPaddingRight(), getResources().getDimensionPixelSize(DimenIds.item_padding));
            }
        } else {
            AndroidUtil.setVisibility((View) linkText, View.GONE);
            final FLTextView inlineText = (FLTextView) findViewById(IdRes.inline_text);
            // inline_text may be missing from the layout, and the compact path then shows no
            // description.
            if (inlineText != null) {
                SocialHelper.setLinkedTextWithListener(inlineText, linkStr, primaryItem.entities, getItemClickListener(), extras);
            }
        }
        if (expanded) {
            // Update padding
            View footer = findViewById(IdRes.container_3);
            // Halves the footer's bottom padding using integer division, so 15 becomes 7.
            footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), footer.getPaddingBottom() / 2);
            linkText.setMaxLines(5);
            findViewById(IdRes.card_divider).setVisibility(View.GONE);
            // When the root item has the matching service code and is not its own top parent, the
            // footer is pinned to the bottom. removeRule exists only from API 17, so older devices
            // keep CENTER_VERTICAL alongside the new rule.
            if (item.getRootItem().getServiceCode().equals("flipboard") && item.getRootItem() != item.getRootItem().getTopParent()) {
                View footerContainer = findViewById(IdRes.container_3);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerContainer.getLayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                footerContainer.setLayoutParams(params);
                View container = footerContainer.findViewById(IdRes.container_4);
                LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                // Two columns use the tall inset, and any other width uses the short one.
                containerParams.bottomMargin = getResources().getDimensionPixelSize(colWidth == 2 ?
                        DimenIds.default_avatar_inset_tall :
                        DimenIds.default_avatar_inset_short);
                container.setLayoutParams(containerParams);
            }
        }
    }
}
