/*
 * Uploads avatar image bytes to the uploadImage endpoint and reports the JSON answer to a
 * ResultCallback. configure stores the bytes, content type and callback, then starts the task.
 * perform sends a POST with a chunked byte entity. A non-200 status, a null body, a false success
 * flag or a failure each go to onError, while a successful map goes to onSuccess.
 */
package flipboard.service;

import flipboard.io.FlapException;
import flipboard.json.JsonMap;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

final class ImageUploadTask extends FlapTask {

	/** The image data. */
	private byte[] imageData;

	/** The content type. */
	private String contentType;

	/** The length. */
	private long length;

	/** The callback. */
	ResultCallback callback;

	/** The client that runs this task. */
	final FlapClient service;

	ImageUploadTask(final FlapClient service, final SectionStore store) {
		super(service, store);
		this.service = service;
	}

	/**
	 * Configure.
	 * 
	 * @param imageData
	 *            the image data
	 * @param contentType
	 *            the content type
	 * @param length
	 *            the length
	 * @param callback
	 *            the callback
	 * @return the image upload task
	 */
	public final ImageUploadTask configure(final byte[] imageData, final String contentType, final long length, final ResultCallback callback) {
		FlapClient.LOG.debug("upload type: %s", contentType);
		this.imageData = imageData;
		this.contentType = contentType;
		this.length = length;
		this.callback = callback;
		super.start();
		return this;
	}

	@Override
	protected final void perform() {
		// The upload type parameter is always Avatar.
		final String uri = this.service.buildUrl("/v1/flipboard/uploadImage", this.session, "type", "Avatar");

		FlapClient.LOG.debug("POST to %s", uri);
		try {

			final HttpPost post = new HttpPost(uri);
			// the upload is always sent with chunked transfer encoding
			final ByteArrayEntity entity = new ByteArrayEntity(this.imageData);
			// The content type given to configure is set on the entity itself, so the server sees
			// the image's own type.
			entity.setContentType(this.contentType);
			entity.setChunked(true);
			post.setEntity(entity);
			final HttpResponse response = this.service.executeRequest(post);
			final StatusLine status = response.getStatusLine();
			final ResponseParser stream = new ResponseParser(this.service, this.openStream(post, response));
			if (status.getStatusCode() != 200) {
				this.callback.onError("Unexpected response from flap: " + status);
				return;
			}
			final JsonMap resultMap = (JsonMap) stream.read();
			if (resultMap != null) {
				// On success the whole result map is passed to onSuccess; on a false success flag
				// only its errormessage string is passed to onError.
				if (resultMap.getBoolean("success")) {
					this.callback.onSuccess(resultMap);
				} else {
					this.callback.onError(resultMap.getString("errormessage"));
				}
			} else {
				this.callback.onError("Unexpected null response from flap");
			}
		} catch (final FlapException e) {
			// FlapException messages are passed through unchanged; IOExceptions are logged and
			// wrapped into an unexpected-exception message.
			this.callback.onError(e.getMessage());
		} catch (final IOException e) {
			FlapClient.LOG.error(e);
			this.callback.onError("unexpected exception: " + e);
		} finally {
			// The callback is cleared after every outcome, so the task stops holding the caller's
			// callback once it has reported.
			this.callback = null;
		}
	}
}
