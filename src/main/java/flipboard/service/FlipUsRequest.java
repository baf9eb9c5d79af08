/*
 * Asks the flipus endpoint to flip a link for the signed-in user and returns the share target it
 * gets back. execute stores the link and a typed callback, then calls start. perform sends a GET
 * with the owner id and link, then reads the reply map. It checks the ok flag in the nested "flus"
 * map and parses the first entry of the "flip" map into a ServiceShareTargetInfo for onSuccess.
 * The parser is closed in an inner finally once the reply has been handled.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;

import flipboard.io.FlapException;
import flipboard.json.JsonMap;
import flipboard.json.JsonParser;
import flipboard.model.ServiceShareTargetInfo;

public final class FlipUsRequest extends FlapTask {
    final FlapClient api;
    Callback<ServiceShareTargetInfo> callback;
    String url;

    FlipUsRequest(FlapClient api, SectionStore session) {
        super(api, session);
        this.api = api;
    }

    public final FlipUsRequest execute(String url, Callback<ServiceShareTargetInfo> callback) {
        this.callback = callback;
        this.url = url;
        start();
        return this;
    }

    @Override
    protected final void perform() {

        // With no session the owner id is sent as "0"; otherwise it is the session's uid as text.
        String fullUrl = api.buildUrl("/v1/content/flipus", session,
                "ownerid", String.valueOf(session == null ? 0 : session.uid),
                "url", url);

        HttpResponse response;
        ResponseParser parser = null;
        HttpGet request = null;

        try {
            request = new HttpGet(fullUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=" + HTTP.UTF_8);
            response = api.executeRequest(request);
            StatusLine status = response.getStatusLine();
            InputStream input = openStream(request, response);
            parser = new ResponseParser(api, input);

            // The inner try exists only to close the parser. Exceptions thrown inside it still
            // reach the outer catches and become onError calls.
            try {
                if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    callback.onError("Unexpected response from flap: " + status);
                } else {
                    JsonMap result = (JsonMap) parser.getResult();

                    if (result != null) {
                        JsonMap flus = result.getMap("flus");
                        // The ok flag is read from the nested "flus" map, while the error text is
                        // still taken from the top level; a reply without that map failed.
                        boolean worked = flus != null && flus.getBoolean("ok");
                        if (worked) {
                            Set<Map.Entry<String, Object>> flips = result.getMap("flip").entrySet();
                            if (flips != null && flips.size() > 0) {

                                // Only the first entry the map's iterator yields is used. Its
                                // value is turned back into JSON text with toString and parsed
                                // again as a share target. With entries "x" and "y", only
                                // whichever comes first is read.
                                Map.Entry<String, Object> x = flips.iterator().next();
                                Object value = x.getValue();
                                String json = value.toString();
                                JsonParser json1 = new JsonParser(json);
                                ServiceShareTargetInfo info = json1.parseShareTargetInfo();
                                callback.onSuccess(info);
                            } else {
                                callback.onError("Unexpected response from flap, no flip result object found");
                            }
                        } else {
                            callback.onError(result.getString("errormessage"));
                        }
                    } else {
                        callback.onError("Unexpected null response from flap");
                    }
                }
            } finally {
                // Runs after every reply path in the inner try, and before an outer catch handles
                // any exception.
                parser.close();
            }
        } catch (FlapException e) {
            callback.onError(e.getMessage());
        } catch (IOException e) {
            FlapClient.LOG.error(e);
            callback.onError("unexpected exception: " + e);
        } finally {
            // Cleared on every path, so the task drops its callback once perform ends.
            callback = null;
        }
    }
}
