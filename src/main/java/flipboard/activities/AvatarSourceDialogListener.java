/*
 * Handles the choice made in the avatar source dialog. Choice 0 starts the camera and choice 1
 * starts an image content picker, each through startActivityForResult with its own request code so
 * the activity can tell the results apart. Any higher choice maps to one of the connected service
 * sections, and that account's profile image becomes the avatar URL and preview.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.IdRes;
import flipboard.gui.FLImageView;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.ConfigService;
import flipboard.service.Account;

import java.util.List;

final class AvatarSourceDialogListener extends ActionCallback {
    final ChooseAvatarActivity activity;
    final List sections;
    /**
     * The number of dialog entries ahead of the first section, subtracted from the clicked index
     * to find the section.
     */
    final int sectionOffset;

    AvatarSourceDialogListener(ChooseAvatarActivity activity, List sections, int sectionOffset) {
        this.activity = activity;
        this.sections = sections;
        this.sectionOffset = sectionOffset;
    }

    @Override
    public final void onListItemClicked(android.support.v4.app.DialogFragment fragment, int which) {
        if (which == 0) {
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            fragment.getActivity().startActivityForResult(cameraIntent, ChooseAvatarActivity.REQUEST_CAMERA);
        } else if (which == 1) {
            Intent galleryIntent = new Intent();
            galleryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            galleryIntent.setType("image/*");
            galleryIntent.setAction("android.intent.action.GET_CONTENT");
            fragment.getActivity().startActivityForResult(galleryIntent, ChooseAvatarActivity.REQUEST_GALLERY);
        } else {
            // Example: sectionOffset 2 and choice 3 select sections[1]. That section account's
            // profile image becomes the avatar URL and preview.
            Account account = this.activity.flipboardManager.getUserSession().getAccount(((ConfigService) this.sections.get(which - this.sectionOffset)).id);
            // The avatarUrl[0] slot is the same one AvatarUploadCallback writes after an upload,
            // so the most recent choice wins.
            this.activity.avatarUrl[0] = account.getProfileImage();
            ((FLImageView) this.activity.findViewById(IdRes.avatar_preview)).setImageUrl(this.activity.avatarUrl[0]);
        }
    }
}
