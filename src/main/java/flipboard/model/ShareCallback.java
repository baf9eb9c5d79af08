package flipboard.model;

import flipboard.activities.FlipboardActivity;
import flipboard.json.JsonMap;
import flipboard.service.Section;
import flipboard.service.ServiceLoginPrompt;

/**
 * Follows the sharing of an item into a section: on success the item's activity is reloaded (it
 * now holds the share); the answer, errors and relogin requests go on to the caller's prompt.
 */
final class ShareCallback extends ServiceLoginPrompt {
    final FeedItem2 item;
    final ServiceLoginPrompt parent;
    final Section section;
    final boolean withCommentary;

    /**
     * A null parent is allowed; every callback checks for it.
     */
    ShareCallback(FeedItem2 item, ServiceLoginPrompt parent, Section section, boolean withCommentary) {
        this.item = item;
        this.parent = parent;
        this.section = section;
        this.withCommentary = withCommentary;
    }

    @Override
    public final void onSuccess(JsonMap response) {
        // The reload is started before the caller is told of success.
        item.refreshFromServer();
        // Without a caller's prompt, success and errors stop here.
        if (parent != null) {
            parent.onSuccess(response);
        }
    }

    @Override
    public final void onError(String message) {
        if (parent != null) {
            parent.onError(message);
        }
    }

    @Override
    public final void showRelogin(FlipboardActivity activity, String service, String message) {
        if (parent != null) {
            parent.showRelogin(activity, service, message);
        } else {
            // With no caller, ServiceLoginPrompt's own relogin handling runs.
            super.showRelogin(activity, service, message);
        }
    }
}
