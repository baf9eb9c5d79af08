/*
 * Turns a run of text into a link to an author's section. A click opens a new Section built from
 * the author and passes the extra bundle along, unless the manager is syncing or links are
 * disabled. Drawing colors the text and picks the bold or default typeface from the author's
 * emphasized flag.
 */
package flipboard.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import flipboard.app.ColorResources;
import flipboard.model.Author2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Clickable span over a magazine's or author's name: opens their section, drawn in the author's
 * own color (or the link color) and bold when emphasized.
 */
final class AuthorLinkSpan
extends ClickableSpan {
    final Author2 author;
    final Bundle extra;
    final Context context;

    AuthorLinkSpan(Author2 author, Bundle bundle, Context context) {
        this.author = author;
        this.extra = bundle;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (!SocialHelper.flipboardManager.isSyncing() && !FlipboardManager.linksDisabled) {
            SocialHelper.openSection(new Section(this.author), view.getContext(), this.extra);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // When links are disabled, the paint keeps its current color, so the text is not colored
        // as a link; the typeface is still set.
        if (!FlipboardManager.linksDisabled) {
            // A color of 0 counts as unset. For example, an author whose color is 0 falls back to
            // the linkColor resource.
            int color = this.author.color != 0 ? this.author.color : this.context.getResources().getColor(ColorResources.linkColor);
            textPaint.setColor(color);
        }
        textPaint.setTypeface(this.author.emphasized ? SocialHelper.flipboardManager.boldTypeface : SocialHelper.flipboardManager.defaultTypeface);
    }
}
