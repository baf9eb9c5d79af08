package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.service.SectionStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the item menu.
 */
public final class ItemMenuHelper {
    private ItemMenuHelper() {
    }

    /**
     * Lets the user pick one of their own sections that can take items (other than the one the
     * item is shown in) and saves the item there.
     */
    public static void showSaveTargets(final FlipboardActivity activity, final FeedItem2 item, Section current) {
        SectionStore store = SocialHelper.flipboardManager.getUserSession();
        final List<Section> targets = new ArrayList<Section>();
        List<CharSequence> labels = new ArrayList<CharSequence>();
        for (Section section : store.sections) {
            // Compared by identity, so only the very section object shown is left out.
            if (section != current && section.canEdit(store)) {
                targets.add(section);
                labels.add(section.getTitle());
            }
        }
        // Nothing is shown without a target. It is also skipped when the activity is not resumed,
        // since a dialog fragment shown after the state is saved can fail.
        if (targets.isEmpty() || !activity.isResumed()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(StringIds.save_target_option);
        dialog.setItems(labels.toArray(new CharSequence[labels.size()]));
        // Targets and labels are filled in the same loop, so row i saves to targets.get(i).
        dialog.setListener(new SaveTargetCallback(activity, item, targets));
        dialog.show(activity.getSupportFragmentManager(), "save_target");
    }
}
