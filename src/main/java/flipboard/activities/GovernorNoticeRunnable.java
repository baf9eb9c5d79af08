/*
 * Shows an alert item from the build as an error dialog with the item's text and an OK button.
 */
package flipboard.activities;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.model.FeedItem2;

final class GovernorNoticeRunnable implements Runnable {
    final BuildTocObserver observer;
	final FeedItem2 article;

	GovernorNoticeRunnable(BuildTocObserver buildtocobserver, FeedItem2 bulletin) {
        observer = buildtocobserver;
        article = bulletin;
    }

	@Override
	public final void run() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(StringIds.errorTitle);
        dialog.setMessage(article.text);
        dialog.setPositiveButton(StringIds.okButton);
        // The item's own link takes precedence, with the config's help URL as fallback. If neither
        // exists, the dialog gets no more-info button and no listener.
        String url = null;
        if (article.url != null)
            url = article.url;
        else
            url = observer.activity.flipboardManager.getServiceConfig().helpUrl;
        if (url != null) {
            dialog.setNeutralButton(StringIds.moreInfoButton);
            dialog.setListener(new GovernorLinkCallback(this, url));
        }
        // Shown through the first-run activity's fragment manager with the tag "governor".
        dialog.show(observer.activity.getSupportFragmentManager(), "governor");
    }
}
