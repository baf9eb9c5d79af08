package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

import java.util.List;

final class SaveTargetCallback extends ActionCallback {
    final FlipboardActivity activity;
    final FeedItem2 item;
    final List<Section> targets;

    SaveTargetCallback(FlipboardActivity activity, FeedItem2 item, List<Section> targets) {
        this.activity = activity;
        this.item = item;
        this.targets = targets;
    }

    @Override
    public final void onListItemClicked(DialogFragment dialogFragment, int position) {
        Section target = targets.get(position);
        SocialHelper.addItemToSection(item, target);
        FlipToast.showMessage(activity, StringUtil.format(activity.getString(StringIds.saved_to_format), target.getTitle()));
    }
}
