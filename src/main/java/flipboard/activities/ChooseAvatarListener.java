/*
 * Dialog callback: on dismiss, it shows the first element of the activity's selectedImage array in
 * the avatar view, and cancel does nothing.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.app.IdRes;
import flipboard.gui.FLImageView;
import flipboard.gui.dialog.ActionCallback;

final class ChooseAvatarListener extends ActionCallback {
	final ChooseAvatarActivity activity;
	ChooseAvatarListener(ChooseAvatarActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onCancel(android.support.v4.app.DialogFragment dialogfragment) {
    }

	// Shows the chosen avatar in the hosting activity's avatar view.
	@Override
	public final void onDismiss(android.support.v4.app.DialogFragment dialogfragment) {
		Activity activity1 = dialogfragment.getActivity();
		// Skipped when the fragment is detached, since getActivity then returns null.
		if (activity1 != null) {
			((FLImageView) activity1.findViewById(IdRes.avatar)).setBitmap(activity.selectedImage[0]);
		}
	}
}
