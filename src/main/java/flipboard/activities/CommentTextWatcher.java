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

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    /**
     * Send is enabled only for non-empty text. For Twitter-like services the text must also fit
     * the limit, so 141 characters shows -1 in the over colour and disables send.
     */
    public final void afterTextChanged(Editable editable) {
        boolean flag = true;
        boolean flag2 = true;
        if (fragment.isTwitterLike) {
            AndroidUtil.setVisibility(fragment.charCounter, View.VISIBLE);
            // 140-character limit for Twitter-like services
            int i = 140 - fragment.commentInput.getText().length();
            fragment.charCounter.setText(String.valueOf(i));
            boolean flag1;
            if (i >= 0)
                flag1 = true;
            else
                flag1 = false;
            TextHost texthost = fragment.charCounter;
            int j;
            if (i >= 0)
                j = ColorResources.counter_ok;
            else
                j = ColorResources.counter_over;
            j = fragment.getResources().getColor(j);
            texthost.setTextColor(j);
            flag = flag1;
        }
        boolean flag3 = flag2;
        if (!flag || fragment.commentInput.getText().length() <= 0)
            flag3 = false;
        Button button = fragment.sendButton;
        button.setEnabled(flag3);
        button = fragment.sendButton;
        button.setVisibility(View.VISIBLE);
    }
}
