package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.ConfirmDialog;

/**
 * Screen for writing a new post, hosting a ShareFragment. It is opened from the app (the TOC, a
 * section, an item's menu) with the reference extras, or by another app sharing text to this one.
 * Leaving it returns to the screen that opened it, or to the TOC when another app did.
 */
public class ComposeActivity extends FlipboardActivity {
    /**
     * True when a screen of this app opened the composer, so leaving it goes back there.
     */
    boolean returnToCaller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass may already have ended the activity; nothing is set up then.
        if (isFinishing()) {
            return;
        }
        // Read once here: true only when a screen of this app started the composer.
        returnToCaller = launchedByFlipboard;
        setContentView(LayoutRes.compose);
        FLActionBar actionBar = (FLActionBar) findViewById(IdRes.action_bar);
        if (actionBar != null) {
            actionBar.configure(true, true);
        }
        // After a recreation the fragment manager brings back the ShareFragment itself, so adding
        // one here would give two fragments tagged "compose".
        if (savedInstanceState == null) {
            // The extras are copied, so the fragment gets its own bundle; with no extras it still
            // gets an empty one.
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            // Text shared by another app becomes the reference link of the post.
            if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
                String shared = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                if (shared != null) {
                    args.putString("flipboard.extra.reference.link", shared);
                }
                String subject = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
                if (subject != null) {
                    args.putString("flipboard.extra.reference.title", subject);
                }
            }
            ShareFragment fragment = new ShareFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(IdRes.compose_container, fragment, "compose").commit();
        }
    }

    private ShareFragment getShareFragment() {
        return (ShareFragment) getSupportFragmentManager().findFragmentByTag("compose");
    }

    /**
     * Leaving with typed text asks first whether to drop it.
     */
    @Override
    public void onBackPressed() {
        ShareFragment fragment = getShareFragment();
        View view = fragment != null ? fragment.getView() : null;
        TextView shareText = view != null ? (TextView) view.findViewById(IdRes.share_text) : null;
        // Only non-empty text asks first; with no fragment, view or text field the composer closes
        // at once.
        if (shareText != null && shareText.getText().length() > 0) {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setTitle(StringIds.compose_discard_title);
            dialog.setMessage(StringIds.compose_discard_message);
            dialog.setNegativeButton(StringIds.cancel);
            dialog.setPositiveButton(StringIds.compose_discard_button);
            // Confirming runs the same closing task as leaving with no text.
            dialog.setListener(new FragmentActionCallback(this, new ComposeCompleteTask(this)));
            dialog.show(getSupportFragmentManager(), "discard");
        } else {
            new ComposeCompleteTask(this).run();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A service signed in from here may offer another account to post with.
        flipboardManager.postToMain(new ComposeRefreshTask(this));
    }

    /**
     * Closes the composer and goes back to the screen that opened it.
     */
    static void finishAndReturn(ComposeActivity activity) {
        // RESULT_OK is set on every close, a confirmed discard included.
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    /**
     * Brings the share screen up to date, for example after an account was added.
     */
    static void refresh(ComposeActivity activity) {
        ShareFragment fragment = activity.getShareFragment();
        // The fragment has no view before it is created or after it is destroyed; nothing is
        // refreshed then.
        if (fragment != null && fragment.getView() != null) {
            fragment.refreshView(fragment.getView());
        }
    }

    @Override
    final String getPageId() {
        return "compose";
    }
}
