package flipboard.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import flipboard.gui.dialog.ActionCallback;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

/**
 * List-item handler that opens the section the actions were shown for.
 */
final class SectionItemActionListener
extends ActionCallback {
    final Section section;
    final FragmentActivity activity;
    final FeedItem2 item;
    final ConfigService service;

    SectionItemActionListener(Section section, FragmentActivity activity, FeedItem2 item, ConfigService service) {
        this.section = section;
        this.activity = activity;
        this.item = item;
        this.service = service;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        SocialHelper.openSection(this.section, this.activity, null);
    }
}
