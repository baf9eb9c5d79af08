/*
 * Receives the server's answer to an invite acceptance. On success it starts a sync of the user
 * session, then shows the accepted message filled with the invite's title and no dialog title. On
 * error it shows the invite error title and message. Both go through showDialog, which posts an
 * InviteErrorTask to the main thread.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.json.JsonMap;
import flipboard.model.Invite;
import flipboard.service.ResultCallback;
import flipboard.util.StringUtil;

final class InviteListener implements ResultCallback {
	final SectionFragment2 owner;
	final FlipboardActivity activity;
	final Invite metadata;
	
	InviteListener(SectionFragment2 owner, FlipboardActivity activity, Invite metadata) {
		this.owner = owner;
		this.activity = activity;
		this.metadata = metadata;
	}
	
	@Override
	public final void onSuccess(JsonMap data) {
		owner.appService.getUserSession().startSync();
		showDialog(0, StringUtil.format(activity.getString(StringIds.inviteAcceptedFormat), metadata.title));
	}
	
	@Override
	public final void onError(String url) {
		showDialog(StringIds.inviteErrorTitle, activity.getString(StringIds.inviteErrorMessage));
	}
	
	private void showDialog(int title, String message) {
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.setMessage(message);
		// Zero means no title, and success passes zero; for example, 0 leaves only the message.
		if (title > 0) {
			dialog.setTitle(title);
		}
		
		dialog.setNegativeButton(StringIds.okButton);
		owner.appService.runOnMainThread(new InviteErrorTask(this, dialog));
	}
}
