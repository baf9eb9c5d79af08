/*
 * Shows the fragment's send button as soon as the comment input gains focus; losing focus leaves
 * the button as it is.
 */
package flipboard.activities;

import android.view.View;
import android.widget.Button;

import flipboard.util.AndroidUtil;

final class CommentFocusListener implements View.OnFocusChangeListener {
    final CommentaryFragment fragment;

    CommentFocusListener(CommentaryFragment commentaryfragment) {
        fragment = commentaryfragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasfocus) {
        if (hasfocus) {
            Button button = fragment.sendButton;
            AndroidUtil.setVisibility(button, View.VISIBLE);
        }
    }
}
