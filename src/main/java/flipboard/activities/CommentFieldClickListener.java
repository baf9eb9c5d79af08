/*
 * Shows the comment send button when the fragment's comment input itself is clicked; clicks on any
 * other view it is attached to do nothing.
 */
package flipboard.activities;

import android.view.View;

import flipboard.util.AndroidUtil;

final class CommentFieldClickListener implements View.OnClickListener {
    final CommentaryFragment fragment;

    CommentFieldClickListener(CommentaryFragment commentaryfragment) {
        fragment = commentaryfragment;
    }

    @Override
    public final void onClick(View view) {
        if (view == fragment.commentInput) {
            AndroidUtil.setVisibility(fragment.sendButton, View.VISIBLE);
        }
    }
}
