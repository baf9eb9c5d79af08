/*
 * Recomputes the comment bar's state after every edit of the comment input. For Twitter-like
 * services it shows a remaining-character counter. It enables the send button only for non-empty
 * text within the limit.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import flipboard.app.ColorResources;
import flipboard.gui.TextHost;
import flipboard.util.AndroidUtil;

final class CommentTextWatcher implements TextWatcher {
    final CommentaryFragment fragment;

    CommentTextWatcher(CommentaryFragment commentaryfragment) {
        fragment = commentaryfragment;
    }

    /**
     * Only the final text matters, so the before and during hooks are empty.
     */
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable editable) {
        boolean lengthOk = true;
        if (fragment.isTwitterLike) {
            AndroidUtil.setVisibility(fragment.charCounter, View.VISIBLE);
            // 140-character limit for Twitter-like services
            int remaining = 140 - fragment.commentInput.getText().length();
            // Negative values are shown as they are; for example, 150 characters gives -10.
            fragment.charCounter.setText(String.valueOf(remaining));
            boolean underLimit;
            if (remaining >= 0)
                underLimit = true;
            else
                underLimit = false;
            TextHost texthost = fragment.charCounter;
            int color;
            // Over the limit the counter switches to the counter_over color, otherwise to
            // counter_ok.
            if (remaining >= 0)
                color = ColorResources.counter_ok;
            else
                color = ColorResources.counter_over;
            color = fragment.getResources().getColor(color);
            texthost.setTextColor(color);
            lengthOk = underLimit;
        }
        boolean sendEnabled = true;
        // Send stays enabled only when the text is non-empty and, for Twitter-like services, at
        // most 140 characters. An empty field or 141 characters disables it.
        if (!lengthOk || fragment.commentInput.getText().length() <= 0)
            sendEnabled = false;
        Button button = fragment.sendButton;
        button.setEnabled(sendEnabled);
        button = fragment.sendButton;
        // The button is made visible on every edit, whether it is enabled or not.
        button.setVisibility(View.VISIBLE);
    }
}
