package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.FLImageView;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.gui.dialog.ProgressDialogBuilder;
import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the account screens that let the user pick an avatar: a new picture from the camera, one
 * from the gallery (both are uploaded), or the picture of one of the user's service accounts.
 * The chosen avatar's URL ends up in avatarUrl[0].
 */
public abstract class ChooseAvatarActivity extends FlipboardActivity {
    static final int REQUEST_CAMERA = 8281;
    static final int REQUEST_GALLERY = 8282;
    /**
     * Longest side of a picture before it is uploaded.
     */
    private static final int MAX_AVATAR_SIZE = 512;

    AppLog log = AppLog.getLogger("avatar");

    /**
     * The URL of the chosen avatar, set once it is uploaded or picked from a service account.
     */
    final String[] avatarUrl = new String[1];
    /**
     * The picture taken or picked on this device, shown once its upload has ended.
     */
    final Bitmap[] selectedImage = new Bitmap[1];
    /**
     * Where the user came from, reported with the screen's usage event.
     */
    String usageSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usageSource = getIntent().getStringExtra("extra_content_discovery_from_source");
    }

    /**
     * Opens the choice of avatar sources: camera, gallery, then each signed-in service account
     * that has a picture.
     */
    public void chooseAvatar(View v) {
        List<String> labels = new ArrayList<>();
        List<Object> icons = new ArrayList<>();
        labels.add(getString(StringIds.avatar_take_photo));
        icons.add(android.R.drawable.ic_menu_camera);
        labels.add(getString(StringIds.avatar_choose_photo));
        icons.add(android.R.drawable.ic_menu_gallery);
        int sectionOffset = labels.size();

        List<ConfigService> services = new ArrayList<>();
        for (ConfigService service : flipboardManager.getLoggedInServices()) {
            Account account = flipboardManager.getUserSession().getAccount(service.id);
            if (account != null && account.getProfileImage() != null) {
                services.add(service);
                labels.add(service.getName());
                icons.add(account.getProfileImage());
            }
        }

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(StringIds.avatar_choose_title);
        dialog.setAdapter(new AvatarAdapter(this, labels, icons));
        dialog.setListener(new AvatarSourceDialogListener(this, services, sectionOffset));
        dialog.show(getDialogFragmentManager(), "choose_avatar");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            // the camera returns a small picture in the "data" extra
            if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        } else if (data.getData() != null) {
            bitmap = loadBitmap(data.getData());
        }
        if (bitmap == null) {
            log.warn("no picture returned for request %s", requestCode);
            getToaster().showError(getString(StringIds.avatar_upload_failed));
            return;
        }
        selectedImage[0] = bitmap;
        uploadAvatar(bitmap);
    }

    /**
     * Decodes a picked picture, scaled down so that its longest side fits MAX_AVATAR_SIZE.
     */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_AVATAR_SIZE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            log.error(e);
            return null;
        }
    }

    /**
     * Uploads the picture as a JPEG behind a progress dialog. AvatarUploadCallback stores the
     * resulting URL.
     */
    private void uploadAvatar(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] bytes = out.toByteArray();

        ProgressDialogBuilder progress = new ProgressDialogBuilder();
        progress.setMessage(StringIds.avatar_uploading);
        progress.setListener(new ChooseAvatarListener(this));
        progress.show(getDialogFragmentManager(), "avatar_progress");

        flipboardManager.uploadImage(bytes, "image/jpeg", bytes.length, new AvatarUploadCallback(this));
    }

    /**
     * Called on the main thread once the upload gave the avatar its URL.
     */
    void onAvatarUploaded() {
        log.info("avatar uploaded: %s", avatarUrl[0]);
        FLImageView preview = (FLImageView) findViewById(IdRes.avatar_preview);
        if (preview != null) {
            preview.setImageUrl(avatarUrl[0]);
        }
    }

    /**
     * Closes the upload progress dialog; its dismiss callback then shows the picture.
     */
    final void dismissProgress() {
        DialogFragment progress = (DialogFragment) getDialogFragmentManager().findFragmentByTag("avatar_progress");
        if (progress != null) {
            progress.dismiss();
        }
    }
}
