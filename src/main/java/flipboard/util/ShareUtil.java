/*
 * Static helpers for sharing and magazine editing. Share targets travel between activities as a
 * flat string list in an intent extra. The other methods check local state, such as a magazine's
 * remote id or the network, then hand the request to FlipboardManager or the account with the
 * given callback, so results arrive asynchronously. shareImageOrText uploads the first image when
 * one is given and shares text otherwise.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ShareActivity;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.io.NetworkStatus;
import flipboard.json.JsonMap;
import flipboard.model.FeedItem2;
import flipboard.model.Magazine;
import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.service.CancellableCallback;
import flipboard.service.FlipboardManager;
import flipboard.service.ResultCallback;
import flipboard.service.Section;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareUtil {
    public static final AppLog log = ShareActivity.log;

    /**
     * Flattens the map into alternating keys and values, with each value stored through toString,
     * so {"a": 1, "b": "x"} becomes ["a", "1", "b", "x"]. A null or empty map adds no extra.
     */
    public static void putShareTargets(Intent intent, JsonMap targetMap) {
        if (targetMap != null && targetMap.size() > 0) {
            ArrayList arrayList = new ArrayList(targetMap.size() * 2);
            for (Map.Entry entry : targetMap.entrySet()) {
                arrayList.add(entry.getKey());
                arrayList.add(entry.getValue().toString());
            }
            intent.putStringArrayListExtra("flipboard.extra.selectedShareTargets", arrayList);
        }
    }

    /**
     * Rebuilds the map from the alternating list. An odd trailing element is ignored, and a
     * missing or empty extra gives null.
     */
    public static JsonMap getShareTargets(Intent intent) {
        List stringArrayListExtra = intent.getStringArrayListExtra("flipboard.extra.selectedShareTargets");
        JsonMap jsonMap = null;
        if (stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
            jsonMap = new JsonMap();
            for (int i = 0; i < stringArrayListExtra.size() - 1; i += 2) {
                jsonMap.put((String) stringArrayListExtra.get(i), (String) stringArrayListExtra.get(i + 1));
            }
        }
        return jsonMap;
    }

    /**
     * Services with share targets load them asynchronously, and ShareTargetsCallback handles the
     * result. Otherwise the account's only target maps the service id to the account's own user
     * id.
     */
    public static void shareToTargets(ConfigService service, Account account) {
        if (service.hasShareTargets) {
            FlipboardManager flipboardManager = FlipboardManager.instance;
            flipboardManager.loadShareTargets(flipboardManager.getUserSession(), service, new ShareTargetsCallback(service, account));
            return;
        }
        JsonMap jsonMap = new JsonMap();
        jsonMap.put(service.id, account.getUserId());
        account.setShareTargets(jsonMap);
    }

    /**
     * Subscribes the user to the magazine, with a LoggingCallback as the result handler.
     */
    public static void followMagazine(String magazineId, String magazineOwnerId) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        flipboardManager.subscribeMagazine(flipboardManager.getUserSession(), magazineId, magazineOwnerId, new LoggingCallback());
    }

    /**
     * Opens ShareActivity only when the section has a remote id and the session knows the
     * magazine; otherwise it does nothing.
     */
    public static void shareMagazine(Section service, FlipboardActivity activity) {
        String magazineId = service.getInfo().remoteId;
        if (magazineId != null) {
            Magazine magazine = FlipboardManager.instance.getUserSession().getMagazine(magazineId);
            if (magazine != null) {
                ShareActivity.start(activity, magazine, service);
            }
        }
    }

    /**
     * Sends fetchCuratorInfo for the id with a ServiceResultLogger built from the manager and the
     * id; nothing else happens here.
     */
    public static void deleteMagazine(String magazineId) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        flipboardManager.fetchCuratorInfo(flipboardManager.getUserSession(), magazineId, new ServiceResultLogger(flipboardManager, magazineId));
    }

    /**
     * Does nothing without a remote id. A magazine the session does not know triggers a refresh of
     * the magazine list instead of the dialog.
     */
    public static void confirmDeleteMagazine(FlipboardActivity activity, Section service) {
        String magazineId = service.getInfo().remoteId;
        if (magazineId != null) {
            Magazine magazine = FlipboardManager.instance.getUserSession().getMagazine(magazineId);
            if (magazine == null) {
                FlipboardManager.instance.getUserSession().refreshMagazines();
                return;
            }
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setTitle(activity.getString(StringIds.deleteMagazineTitle));
            confirmDialog.setMessage(StringUtil.format(activity.getString(StringIds.deleteMagazineMessage), magazine.title));
            // The listener deletes on the negative button, as sign-out does.
            confirmDialog.setNegativeButton(StringIds.deleteButtonLabel);
            confirmDialog.setPositiveButton(StringIds.cancelButtonLabel);
            confirmDialog.setListener(new ActivityFinishingDialog(activity, magazineId));
            confirmDialog.show(activity.getSupportFragmentManager(), "delete_magzine_dialog");
        }
    }

    public static void addItemToMagazine(Section service, FeedItem2 item, ResultCallback resultCallback) {
        // The assert runs only when assertions are enabled; otherwise a null item is passed on to
        // addMagazineItem.
        assert item != null;
        FlipboardManager flipboardManager = FlipboardManager.instance;
        String magazineId = service.getInfo().remoteId;
        flipboardManager.addMagazineItem(flipboardManager.getUserSession(), magazineId, item, resultCallback);
    }

    public static void removeFromMagazine(Section service, FeedItem2 item, ResultCallback resultCallback) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        String magazineId = service.getInfo().remoteId;
        // Only a user who can edit a magazine with a remote id gets past this check; otherwise an
        // error is logged and the callback is never called.
        if (!service.canEdit(flipboardManager.getUserSession()) || magazineId == null) {
            AppLog.MAIN.error("can't remove item %s from magazine %s", item.getAuthorId(), magazineId);
            return;
        }
        flipboardManager.fetchItemComments(flipboardManager.getUserSession(), magazineId, item, resultCallback);
    }

    public static CancellableCallback createShareCallback(JsonMap targets) {
        return new ShareCallback(targets);
    }

    public static void shareText(ResultCallback resultCallback, List<String> selectedShareTargets, String message, String oid, String serviceId, String url, Section service) {
        FlipboardManager.instance.compose(oid, message, serviceId, selectedShareTargets, url, service, resultCallback);
    }

    public static void addToMagazine(String magazineId, String authorId, String imageUrl, List<String> imageConfig, String imageType, Section service, ResultCallback resultCallback) {
        FlipboardManager.instance.compose(magazineId, authorId, imageUrl, imageConfig, imageType, service, resultCallback);
    }

    /**
     * Uploads the first image of imagePaths when there is one, and shares the text otherwise. At
     * most one callback is used, and none when offline or when the file is missing.
     */
    public static void shareImageOrText(ResultCallback imageCallback, ResultCallback textCallback, Map<String, String> imagePaths, List<String> selectedShareTargets, String message, String oid, String serviceId, String url, Section service, FlipboardActivity activity) {
        if (imagePaths != null && imagePaths.size() > 0) {
            String imageKey = null;
            String imageFilePath = null;
            // Only the first entry is taken, and any others are ignored.
            Iterator<Map.Entry<String, String>> iterator = imagePaths.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                imageKey = entry.getKey();
                imageFilePath = entry.getValue();
            }
            assert imageKey != null && imageFilePath != null;
            // Checked before the file is touched, so an offline user gets a toast and no upload.
            if (!NetworkStatus.instance.isConnected()) {
                FlipToast.showMessage(activity, activity.getString(StringIds.uploadNoNetworkMessage));
                return;
            }
            File imageFile = new File(imageFilePath);
            if (imageFile.exists()) {
                String absolutePath = imageFile.getAbsolutePath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the header for width and height, without decoding the pixels.
                options.inJustDecodeBounds = true;
                try {
                    BitmapFactory.decodeFile(absolutePath, options);
                } catch (OutOfMemoryError error) {
                    AppLog.MAIN.error(error);
                    return;
                }
                int width = options.outWidth;
                int height = options.outHeight;
                long length = imageFile.length();
                String mimeType = UrlUtil.getMimeType(imageFile);
                // A file whose type cannot be found is sent as JPEG.
                if (mimeType == null) {
                    mimeType = "image/jpeg";
                }
                FlipboardManager.instance.getSelf().uploadImage(FlipboardManager.instance.getUserSession(), imageKey, imageFile, mimeType, length, width, height, imageCallback);
                return;
            }
            // A missing file only logs a warning, and no callback is called.
            log.warn("Could not get bitmap for path %s - image cancelled", imageFile.getAbsolutePath());
            return;
        }
        shareText(textCallback, selectedShareTargets, message, oid, serviceId, url, service);
    }

    /**
     * Returns the image encoded by AndroidUtil.encodeImageFile under a byte limit, or null when
     * encoding throws IOException.
     */
    public static String encodeImage(Activity activity, String imagePath) {
        int maxBytes;
        // With the release flag set, the limit is 262144 bytes (256 KiB) off Wi-Fi and 589824 (576
        // KiB) on Wi-Fi. Otherwise it is 589824 off Wi-Fi and 2097152 (2 MiB) on Wi-Fi.
        if (FlipboardManager.isChinaRelease) {
            maxBytes = !NetworkStatus.instance.isWifi() ? 262144 : 589824;
        } else {
            maxBytes = NetworkStatus.instance.isWifi() ? 2097152 : 589824;
        }
        String encoded = null;
        try {
            encoded = AndroidUtil.encodeImageFile(activity, imagePath, maxBytes);
        } catch (IOException e) {
            AppLog.MAIN.warn(e);
        }
        return encoded;
    }
}
