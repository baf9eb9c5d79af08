/*
 * Fills in and shows a section's prompt once, on whichever thread runs it. It styles the header,
 * sets the title from the section, and sets the message. With showNoContent the message is a
 * learn-more string and the learn-more button appears; otherwise the message is a format string
 * filled with the section title.
 */
package flipboard.gui;

import android.graphics.Color;
import android.view.View;

import flipboard.app.ColorResources;
import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.util.StringUtil;

final class PromptUpdateTask implements Runnable {
    final SectionPromptView prompt;
    final boolean showNoContent;

    PromptUpdateTask(SectionPromptView prompt, boolean showNoContent) {
        this.prompt = prompt;
        this.showNoContent = showNoContent;
    }

    @Override
    public final void run() {
        // The loaded flag turns from false to true only once, so later runs do nothing and the
        // prompt is inserted only once.
        if (prompt.loaded.compareAndSet(false, true)) {
            int color = prompt.getResources().getColor(ColorResources.header_background);
            prompt.header.setStyle(prompt.section.section, color, Color.WHITE, false, true, true);
            FLTextView titleTextView = (FLTextView) prompt.findViewById(IdRes.prompt_title);
            FLTextView messageTextView = (FLTextView) prompt.findViewById(IdRes.prompt_message);
            titleTextView.setText(prompt.section.section.getTitle());
            if (showNoContent) {
                messageTextView.setText(StringIds.prompt_learn_more);
                prompt.learnMoreButton.setVisibility(View.VISIBLE);
            } else {
                messageTextView.setText(StringUtil.format(prompt.getContext().getString(StringIds.prompt_message_format), prompt.section.section.getTitle()));
            }
            TextHost groupTextView = (TextHost) prompt.header.findViewById(IdRes.header_group);
            groupTextView.setVisibility(View.GONE);
            prompt.section.hideLoading();
            // Hides the loading dialog, then inserts the prompt as the section's first view.
            prompt.section.insertView(0, prompt);
        }
    }
}
