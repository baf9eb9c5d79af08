/*
 * Builds a URL-encoded form from the report fields and, if there is one, the Base64 file, then
 * posts it to docUrl through the manager's HTTP client and keeps a status message. upload runs
 * first on a background thread and sets that message. finished runs afterwards on the main thread
 * and hands the success flag and the message to the observer, so it relies on upload having run
 * before it.
 */
package flipboard.service;

import android.content.Context;
import android.util.Base64;

import flipboard.util.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * A report with an attached file (a screenshot, a log) for the document address it was made for:
 * the fields and the file, encoded as a form, are posted there, and the observer hears the
 * outcome.
 */
final class FileUploadCallback {
    final FlipboardManager manager;
    final UploadObserver observer;
    final Context context;
    final String sourceUrl;
    final String state;
    final String docUrl;
    final String oauthKey;
    final String oauthSecret;
    final String name;
    final String email;
    final String location;
    final String title;
    final String comment;
    final String url;
    final String partnerName;
    final File file;
    /**
     * Written by upload and read by finished. It holds the response's status line text or the
     * exception message, and stays null if upload has not run.
     */
    private String message;

    FileUploadCallback(FlipboardManager manager, UploadObserver observer, Context context, String sourceUrl, String state, String docUrl, String oauthKey,
            String oauthSecret, String name, String email, String location, String title, String comment, String url, String partnerName, File file) {
        this.manager = manager;
        this.observer = observer;
        this.context = context;
        this.sourceUrl = sourceUrl;
        this.state = state;
        this.docUrl = docUrl;
        this.oauthKey = oauthKey;
        this.oauthSecret = oauthSecret;
        this.name = name;
        this.email = email;
        this.location = location;
        this.title = title;
        this.comment = comment;
        this.url = url;
        this.partnerName = partnerName;
        this.file = file;
    }

    /**
     * Posts the report; runs in the background. Returns whether the server took it.
     */
    final boolean upload(String key) {
        StringBuilder form = new StringBuilder();
        // appendField skips null values entirely, so the form holds only the fields that have a
        // value; the key comes from the caller, not from a field.
        appendField(form, "key", key);
        appendField(form, "secret", oauthSecret);
        appendField(form, "source", sourceUrl);
        appendField(form, "state", state);
        appendField(form, "name", name);
        appendField(form, "email", email);
        appendField(form, "location", location);
        appendField(form, "title", title);
        appendField(form, "comment", comment);
        appendField(form, "url", url);
        appendField(form, "partner", partnerName);
        try {
            if (file != null) {
                appendField(form, "filename", file.getName());
                // NO_WRAP keeps the Base64 text on one line. appendField then URL-encodes it,
                // since '+', '/' and '=' would otherwise break the form's pairs.
                appendField(form, "file", Base64.encodeToString(readFile(file), Base64.NO_WRAP));
            }
            HttpPost post = new HttpPost(docUrl);
            post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // The body is the form text as UTF-8 bytes, matching the charset declared in the
            // header above.
            post.setEntity(new ByteArrayEntity(form.toString().getBytes("UTF-8")));
            HttpResponse response = manager.executeRequest(post);
            int status = response.getStatusLine().getStatusCode();
            // The status line text, such as "HTTP/1.1 404 Not Found", becomes the observer's
            // message on success as well as on failure.
            message = String.valueOf(response.getStatusLine());
            // Any 2xx counts as taken: 200 and 204 succeed, while 302 and 500 fail.
            return status >= 200 && status < 300;
        } catch (IOException e) {
            // Read and network failures are returned as false with the exception text instead of
            // being thrown, so finished still gets a result and a message.
            message = e.getMessage();
            FlipboardManager.serviceLog.warn("upload to %s failed: %-E", docUrl, e);
            return false;
        }
    }

    /**
     * Adds field=value, with an '&' before every pair but the first. For example, key=k followed
     * by a null state and then name=n gives key=k&name=n.
     */
    private static void appendField(StringBuilder form, String field, String value) {
        if (value != null) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(field).append('=').append(UrlUtil.encode(value));
        }
    }

    private static byte[] readFile(File file) throws IOException {
        // The file length only sizes the first buffer. The loop reads until read stops returning
        // bytes, so the whole stream is copied even if the length was off.
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed even when a read fails, and the IOException still reaches
            // upload's catch.
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Tells the observer; runs on the main thread.
     */
    final void finished(boolean success) {
        // With a null observer, nobody hears the outcome and it is dropped.
        if (observer != null) {
            observer.onUploadFinished(success, message);
        }
    }
}
