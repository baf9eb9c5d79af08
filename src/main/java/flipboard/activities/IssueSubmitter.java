/*
 * Files a bug report on a tracker's REST API from a background thread. run first posts the issue
 * JSON and keeps the returned key in issueId. It then uploads the feed and item JSON and the
 * screenshot as multipart attachments to that issue. Each request goes through write and read,
 * which turn an error status into an IOException. The outcome goes to the main thread: a creation
 * failure shows an error, a screenshot problem reports the created issue with that problem, and
 * anything else reports success.
 */
package flipboard.activities;

import flipboard.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files an issue on the background thread: creates it on the tracker's REST API, then attaches the
 * screenshot and the feed and item JSON. The outcome is shown on the main thread.
 */
final class IssueSubmitter implements Runnable {
    static final AppLog log = AppLog.getLogger("report");
    /**
     * Separates the single multipart part; it must not occur in the attached data, and the closing
     * line appends two dashes to it.
     */
    private static final String BOUNDARY = "----report-issue-boundary";

    final ReportIssueActivity activity;
    private final String trackerUrl;
    final String userName;
    private final String project;
    private final String type;
    private final String summary;
    private final String description;
    private final File screenshot;
    private final String feedData;
    private final String itemData;
    /**
     * The key of the created issue, once the tracker answered.
     */
    String issueId;

    IssueSubmitter(ReportIssueActivity activity, String trackerUrl, String userName, String project, String type,
                   String summary, String description, File screenshot, String feedData, String itemData) {
        this.activity = activity;
        this.trackerUrl = trackerUrl.endsWith("/") ? trackerUrl.substring(0, trackerUrl.length() - 1) : trackerUrl;
        this.userName = userName;
        this.project = project;
        this.type = type;
        this.summary = summary;
        this.description = description;
        this.screenshot = screenshot;
        this.feedData = feedData;
        this.itemData = itemData;
    }

    @Override
    public final void run() {
        try {
            // Creation must succeed before any attachment, since each attachment URL contains
            // issueId.
            issueId = createIssue();
        } catch (Exception e) {
            log.warn("creating the issue failed: %s", e);
            // String.valueOf turns a missing exception message into the text "null".
            final String message = String.valueOf(e.getMessage());
            activity.flipboardManager.runOnMainThread(new IssueErrorRunnable(activity, message));
            return;
        }
        String attachError = null;
        // Both JSON uploads share one try, so a failed feed upload skips the item upload; these
        // failures are only logged and still count as success.
        try {
            if (feedData != null) {
                attach("feed.json", "application/json", feedData.getBytes("UTF-8"));
            }
            if (itemData != null) {
                attach("items.json", "application/json", itemData.getBytes("UTF-8"));
            }
        } catch (IOException e) {
            log.warn("attaching the data failed: %s", e);
        }
        // Only a missing or failed screenshot produces an attach error.
        if (screenshot == null) {
            attachError = "there was no screenshot";
        } else {
            try {
                attach(screenshot.getName(), "image/jpeg", readFile(screenshot));
            } catch (IOException e) {
                log.warn("uploading the screenshot failed: %s", e);
                attachError = String.valueOf(e.getMessage());
            }
        }
        if (attachError != null) {
            activity.flipboardManager.runOnMainThread(new IssueCreatedRunnable(this, attachError));
        } else {
            activity.flipboardManager.runOnMainThread(new IssueFiledRunnable(this));
        }
    }

    /**
     * Creates the issue and returns its key.
     */
    private String createIssue() throws IOException, JSONException {
        JSONObject fields = new JSONObject();
        // Project and issue type go in as nested objects, the project by key and the type by name.
        fields.put("project", new JSONObject().put("key", project));
        fields.put("summary", summary);
        fields.put("description", description);
        fields.put("issuetype", new JSONObject().put("name", type));
        // The reporter is sent only for a non-empty user name.
        if (userName != null && userName.length() > 0) {
            fields.put("reporter", new JSONObject().put("name", userName));
        }
        byte[] body = new JSONObject().put("fields", fields).toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(trackerUrl + "/rest/api/2/issue").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            write(connection, body);
            String response = read(connection);
            JSONObject created = new JSONObject(response);
            // The key is preferred; a response with neither key nor id throws JSONException, which
            // run treats as a failed creation.
            return created.has("key") ? created.getString("key") : created.getString("id");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Adds one file to the created issue.
     */
    private void attach(String fileName, String contentType, byte[] data) throws IOException {
        // The whole body is built in memory first so write can announce its exact length.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + BOUNDARY + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
        body.write(data);
        body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));

        HttpURLConnection connection = (HttpURLConnection) new URL(trackerUrl + "/rest/api/2/issue/" + issueId + "/attachments").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // The tracker refuses attachments without this header.
            connection.setRequestProperty("X-Atlassian-Token", "no-check");
            write(connection, body.toByteArray());
            // The answer is read only so that an error status raises an exception.
            read(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static void write(HttpURLConnection connection, byte[] body) throws IOException {
        // Fixed-length streaming must be set before the output stream is opened; it sends the body
        // without buffering it again.
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    /**
     * Reads the answer; an error status throws with the tracker's message.
     */
    private static String read(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        // Error statuses carry their text in the error stream, which may be null, leaving the text
        // empty.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = "";
        if (in != null) {
            try {
                text = new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        }
        if (status >= 400) {
            // For example status 404 with body "not found" throws "HTTP 404 not found".
            throw new IOException("HTTP " + status + " " + text);
        }
        return text;
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 at end of stream, which ends the loop.
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
