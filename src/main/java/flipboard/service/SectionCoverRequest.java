/*
 * Fetches cover data for a list of sections and passes only the "result" map of a successful reply
 * to a ResultCallback. execute stores the section names and callback, then calls start. perform
 * sends one GET to sectionCover and checks both the HTTP status and the "success" flag before
 * reporting through onSuccess or onError.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;

import flipboard.io.FlapException;
import flipboard.json.JsonMap;
import flipboard.util.UrlUtil;

public final class SectionCoverRequest extends FlapTask {
    final FlapClient api;
    private List<String> sections;
    ResultCallback callback;

    SectionCoverRequest(FlapClient api, SectionStore session) {
        super(api, session);
        this.api = api;
    }

    /**
     * perform reads the sections and callback from fields, so both are set before start. Returns
     * this so the caller can keep the task.
     */
    public final SectionCoverRequest execute(List<String> sections, ResultCallback callback) {
        this.sections = sections;
        this.callback = callback;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        String url = api.buildUrl("/v1/users/sectionCover", session);
        // Each section name is URL-encoded and appended as its own "&sections=" pair, so any
        // number of sections fit one request. A null list asks with no sections.
        if (sections != null) {
            StringBuilder b = new StringBuilder();
            for (String section : sections) {
                b.append("&sections=").append(UrlUtil.encode(section));
            }
            url += b.toString();

        }

        HttpResponse response;
        ResponseParser parser;

        try {
            HttpGet request = new HttpGet(url);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=" + HTTP.UTF_8);
            response = api.executeRequest(request);
            StatusLine status = response.getStatusLine();
            InputStream input = openStream(request, response);
            parser = new ResponseParser(api, input);
            // Any status other than 200 is an error that carries the status line, and the body is
            // not parsed.
            if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
                callback.onError("Unexpected response from flap: " + status);
            } else {
                JsonMap result = (JsonMap) parser.getResult();

                if (result != null) {
                    if (result.getBoolean("success")) {
                        // Callers receive the inner "result" map rather than the whole reply, so
                        // the "success" flag is not inside what they get.
                        callback.onSuccess(result.getMap("result"));
                    } else {
                        // A 200 reply without a true "success" flag passes the server's
                        // "errormessage" text to onError.
                        callback.onError(result.getString("errormessage"));
                    }
                } else {
                    callback.onError("Unexpected null response from flap");
                }
            }
        } catch (FlapException e) {
            callback.onError(e.getMessage());
        } catch (IOException e) {
            // I/O failures are logged through FlapClient.LOG before they are reported.
            FlapClient.LOG.error(e);
            callback.onError("unexpected exception: " + e);
        } finally {
            // Cleared on every path, so the finished task keeps no reference to the callback.
            callback = null;
        }
    }
}
