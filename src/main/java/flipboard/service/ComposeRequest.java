/*
 * Posts a message to a service, either as a new compose or as a comment on an existing item, and
 * reports the JSON reply to a ResultCallback. The oid fixed at construction picks the endpoint.
 * When it is null the message goes to /v1/social/compose; otherwise it goes to
 * /v1/social/shareWithComment. compose stores the message, service, targets, link and callback,
 * then calls start. perform builds the URL, appends the targets, sends a GET and checks the reply.
 * On success it records a usage event unless the service is "flipboard".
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
import flipboard.io.UsageEvent;
import flipboard.json.JsonMap;
import flipboard.util.UrlUtil;

final class ComposeRequest extends FlapTask {
	final FlapClient api;
	private final String oid;
	private final Section metrics;
	String message;
	private String service2;
	private List<String> targets;
	private String url = null;
	ResultCallback callback;

	ComposeRequest(FlapClient api, SectionStore session, String oid, Section metrics) {
		super(api, session);
		this.api = api;
		this.oid = oid;
		this.metrics = metrics;
	}

    /**
     * perform reads every argument from a field, so all of them are set before start. Returns this
     * so the caller can keep the task.
     */
    public final ComposeRequest compose(String message, String service2, List<String> targets, String url, ResultCallback callback) {
		this.message = message;
		this.service2 = service2;
		this.targets = targets;
		this.url = url;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void perform() {
        // Taken before the URL is built and the request is sent, so the usage event measures the
        // whole round trip.
        final long startTime = System.currentTimeMillis();
		String fullUrl;
		if (oid == null) {
			fullUrl = api.buildUrl("/v1/social/compose", session,
					"message",  message,
					"service",  service2,
                    "url",  url);
		} else {
			fullUrl = api.buildUrl("/v1/social/shareWithComment", session,
					"text", message,
					"service", service2,
					"oid", oid,
                    "url", url);
		}
		
		// Each target is URL-encoded and appended as its own "&target=" pair. For targets ["a",
		// "b"] the URL gains "&target=a&target=b". A null list adds nothing.
		if (targets != null) {
			StringBuilder b = new StringBuilder();
			for (String target : targets) {
				b.append("&target=").append(UrlUtil.encode(target));
			}
			fullUrl += b.toString();
		}
		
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

			if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
				callback.onError("Unexpected response from flap: " + status);
			} else {
				JsonMap result = (JsonMap) parser.getResult();

				if (result != null) {
					if (result.getBoolean("success")) {
						// Successful posts to "flipboard" are not tracked. service2 must not be
						// null here, because equals is called on it.
						if (!service2.equals("flipboard")) {
                            // A new compose is tracked with its service and link. A share with a
                            // comment is tracked as a "shared" event instead.
                            if (oid == null) {
							    UsageEvent.trackCompose(System.currentTimeMillis() - startTime, service2, url, metrics);
                            } else {
                                UsageEvent.track("shared", System.currentTimeMillis() - startTime, metrics, null, null);
                            }
                        }
						callback.onSuccess(result);
					} else {
						callback.onError(result.getString("errormessage"));
					}
				} else {
					callback.onError("Unexpected null response from flap");
				}
			}
		} catch (FlapException e) {
			callback.onError(e.getMessage());
		} catch (IOException e) {
			FlapClient.LOG.error(e);
			callback.onError("unexpected exception: " + e);
		} finally {
			// Cleared on every path, including caught exceptions, so the finished task drops its
			// callback.
			callback = null;
		}
	}
}
