package flipboard.gui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import flipboard.activities.ShareActivity;
import flipboard.app.AnimRes;
import flipboard.app.StringIds;

/**
 * Share choices for an item, from the reference bundle set as the arguments: flip it into a
 * magazine on the share screen, or send its link with another app. The arguments may be set
 * after {@link #show}, so they are read only when a choice is made.
 */
public class SharePanel extends BaseFragment implements DialogInterface.OnClickListener {
    /**
     * Copied one by one onto the share screen's intent; a key missing from the arguments is passed
     * as null.
     */
    private static final String[] REFERENCE_EXTRAS = {
        "flipboard.extra.reference",
        "flipboard.extra.reference.author",
        "flipboard.extra.reference.link",
        "flipboard.extra.reference.service",
        "flipboard.extra.reference.title",
        "extra_section_id"
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] choices = {getString(StringIds.share_panel_flip), getString(StringIds.share_panel_send)};
        return new ThemedDialogBuilder(getActivity())
            .setTitle(StringIds.shareTitle)
            .setItems(choices, this)
            .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle reference = getArguments();
        // Without arguments or an activity the choice is ignored.
        if (reference == null || getActivity() == null) {
            return;
        }
        // 0 is the flip choice and any other index the send choice, following the order of the
        // choices in onCreateDialog.
        if (which == 0) {
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            for (String extra : REFERENCE_EXTRAS) {
                intent.putExtra(extra, reference.getString(extra));
            }
            startActivity(intent);
            getActivity().overridePendingTransition(AnimRes.share_enter, AnimRes.share_exit);
        } else {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            String title = reference.getString("flipboard.extra.reference.title");
            // Subject only when the reference has a title; the link always goes in as the text,
            // even when null.
            if (title != null) {
                send.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            send.putExtra(Intent.EXTRA_TEXT, reference.getString("flipboard.extra.reference.link"));
            startActivity(Intent.createChooser(send, getString(StringIds.shareTitle)));
        }
    }
}
