/*
 * Uploads a file to the social uploadFile endpoint as a chunked octet-stream POST and reports
 * through a ResultCallback. upload stores the name, file, replace flag and callback, then calls
 * start. perform builds the URL, sends the request, parses the answer, calls onSuccess or onError,
 * and finally clears the callback.
 */
package flipboard.service;

import flipboard.io.FlapException;
import flipboard.json.JsonMap;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;

/**
 * Uploads a file under the given name; the answer's "result" holds its address. With replace set,
 * a file of the same name is replaced.
 */
public final class FileUploadRequest extends FlapTask {
    private String name;
    private File file;
    private boolean replace;
    ResultCallback callback;

    FileUploadRequest(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final FileUploadRequest upload(String name, File file, ResultCallback callback, boolean replace) {
        this.name = name;
        this.file = file;
        this.callback = callback;
        this.replace = replace;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        String url = service.buildUrl("/v1/social/uploadFile", session, "name", name, replace, "replace", true);
        try {
            HttpPost post = new HttpPost(url);
            FileEntity entity = new FileEntity(file, "application/octet-stream");
            // Chunked transfer streams the file instead of sending a fixed Content-Length.
            entity.setChunked(true);
            post.setEntity(entity);
            HttpResponse response = service.executeRequest(post);
            StatusLine status = response.getStatusLine();
            ResponseParser parser = new ResponseParser(service, openStream(post, response));
            // Any status other than 200, even another 2xx, is an error. For example, a 201 is
            // reported as "Unexpected response from flap: " followed by the status line.
            if (status.getStatusCode() != 200) {
                callback.onError("Unexpected response from flap: " + status);
                return;
            }
            JsonMap result = (JsonMap) parser.getResult();
            if (result == null) {
                callback.onError("Unexpected null response from flap");
            } else if (result.getBoolean("success")) {
                callback.onSuccess(result);
            } else {
                callback.onError(result.getString("errormessage"));
            }
        } catch (FlapException e) {
            callback.onError(e.getMessage());
        } catch (IOException e) {
            FlapClient.LOG.warn("upload failed: %-E", e);
            callback.onError("unexpected exception: " + e);
        } finally {
            // Dropping the reference in finally happens whichever branch or catch reported the
            // outcome.
            callback = null;
        }
    }
}
