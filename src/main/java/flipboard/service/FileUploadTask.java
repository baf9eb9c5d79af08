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
 * Uploads a file to the image url endpoint, sending width, height and the reserved value as query
 * parameters.
 */
public final class FileUploadTask extends FlapTask {

	/** The reserved. */
	private String reserved;

	/** The file. */
	private File file;

	/** The content type. */
	private String contentType;

	/** The width. */
	private int width;

	/** The height. */
	private int height;

	/** The length. */
	private long length;

	/** The callback. */
	ResultCallback callback;

	/** The client that runs this task. */
	final FlapClient service;

	FileUploadTask(final FlapClient s, final SectionStore store) {
		super(s, store);
		this.service = s;
	}

	/**
	 * Configure.
	 * 
	 * @param reserved
	 *            the reserved
	 * @param file
	 *            the file
	 * @param contentType
	 *            the content type
	 * @param length
	 *            the length
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @param callback
	 *            the callback
	 * @return the file upload task
	 */
	public final FileUploadTask configure(final String reserved, final File file, final String contentType, final long length, final int width, final int height, final ResultCallback callback) {
		// Starts the task at once; the length is stored but never sent, since the file entity
		// supplies its own.
		FlapClient.LOG.debug("upload type: %s", contentType);
		this.reserved = reserved;
		this.file = file;
		this.contentType = contentType;
		this.length = length;
		this.callback = callback;
		this.width = width;
		this.height = height;
		super.start();
		return this;
	}

	@Override
	protected final void perform() {
		final String uri = this.service.buildUrl("/v1/social/imageURL", this.session, "width", this.width, "height", this.height, "reserved", this.reserved);

		FlapClient.LOG.debug("POST to %s", uri);
		try {

			final HttpPost post = new HttpPost(uri);
			// the upload is always sent with chunked transfer encoding
			final FileEntity entity = new FileEntity(this.file, this.contentType);
			entity.setChunked(true);
			post.setEntity(entity);
			final HttpResponse response = this.service.executeRequest(post);
			final StatusLine status = response.getStatusLine();
			final ResponseParser stream = new ResponseParser(this.service, this.openStream(post, response));
			// On a non-200 status the body is ignored and the stream is not closed here.
			if (status.getStatusCode() != 200) {
				this.callback.onError("Unexpected response from flap: " + status);
				return;
			}
			final JsonMap resultMap = (JsonMap) stream.read();
			if (resultMap != null) {
				// A 200 response can still carry a failure flag and an errormessage.
				if (resultMap.getBoolean("success")) {
					this.callback.onSuccess(resultMap);
				} else {
					this.callback.onError(resultMap.getString("errormessage"));
				}
			} else {
				this.callback.onError("Unexpected null response from flap");
			}
		} catch (final FlapException e) {
			this.callback.onError(e.getMessage());
		} catch (final IOException e) {
			FlapClient.LOG.error(e);
			this.callback.onError("unexpected exception: " + e);
		} finally {
			// The callback is cleared after one report, so each configured task delivers at most
			// one result.
			this.callback = null;
		}
	}
}
