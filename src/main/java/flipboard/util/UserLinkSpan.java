/*
 * Clickable span for an author or section link in text: a click opens that entity as a Section,
 * and drawing sets the text's colour and weight to match the entity.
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

final class UserLinkSpan
extends ClickableSpan {
    final Author2 entity;
    final Bundle extra;
    final Context context;

    UserLinkSpan(Author2 sectionLink, Bundle bundle, Context context) {
        this.entity = sectionLink;
        this.extra = bundle;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the manager is syncing or while links are disabled globally.
        if (!SocialHelper.flipboardManager.isSyncing() && !FlipboardManager.linksDisabled) {
            SocialHelper.openSection(new Section(this.entity), view.getContext(), this.extra);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        if (!FlipboardManager.linksDisabled) {
            // A colour of 0 means none was set, so the link colour resource is used; with links
            // disabled the paint keeps its current colour.
            int color = this.entity.color != 0 ? this.entity.color : this.context.getResources().getColor(ColorResources.linkColor);
            textPaint.setColor(color);
        }
        // The typeface is applied even when links are disabled: bold for emphasized entities,
        // default otherwise.
        textPaint.setTypeface(this.entity.emphasized ? SocialHelper.flipboardManager.boldTypeface : SocialHelper.flipboardManager.defaultTypeface);
    }
}
