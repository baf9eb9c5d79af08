package flipboard.service;

import android.os.AsyncTask;

/**
 * Runs an upload in the background: the parameters are the key of the uploader and the
 * FileUploadCallback that does the upload; the callback then hears the outcome on the main thread.
 */
final class FileDownloadTask extends AsyncTask<Object, Object, Boolean> {
    final FlipboardManager manager;
    private FileUploadCallback callback;

    FileDownloadTask(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        // params[0] must be the key String and params[1] the FileUploadCallback; other types throw
        // ClassCastException.
        callback = (FileUploadCallback) params[1];
        return callback.upload((String) params[0]);
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        // Runs on the main thread, after doInBackground has set callback.
        callback.finished(success);
    }
}
