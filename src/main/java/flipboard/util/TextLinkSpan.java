/*
 * A clickable span over text that names an author: a tap opens that author's section unless a sync
 * is running or links are off. Because updateDrawState never calls super, the text is never
 * underlined, and it is tinted only while links are on.
 */
package flipboard.util;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import flipboard.model.Author2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Clickable span over text that names an author: opens the author's section.
 */
final class TextLinkSpan
extends ClickableSpan {
    final Author2 author;
    final Bundle extra;
    final int color;

    TextLinkSpan(Author2 author, Bundle bundle, int color) {
        this.author = author;
        this.extra = bundle;
        this.color = color;
    }

    @Override
    public void onClick(View view) {
        // A tap during a sync, or while links are off, does nothing and leaves the span in place.
        if (!SocialHelper.flipboardManager.isSyncing() && !FlipboardManager.linksDisabled) {
            SocialHelper.openSection(new Section(this.author), view.getContext(), this.extra);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        if (!FlipboardManager.linksDisabled) {
            textPaint.setColor(this.color);
        }
    }
}
