/*
 * Continues a client's section request once the shared feeds file reports data, an error or a
 * change. All three callbacks lead to the same deliverResult, so the request goes on whatever the
 * outcome. deliverResult adds the client's package name, library version and request token as
 * extras. It then either resolves the section identifier and hands the request to the handler or,
 * without connectivity, replies with a no-network error. Finally it removes this listener from the
 * feeds file.
 */
package flipboard.remoteservice;

import android.os.Bundle;
import android.os.Messenger;

import flipboard.io.NetworkStatus;
import flipboard.service.FileListener;

import java.util.Locale;

final class FeedsFileCallback implements FileListener {

	final IncomingHandler handler;
	final Messenger replyTo;
	final Bundle requestParams;
	final String categoryId;
	final Locale locale;
	final ContentType contentType;
	final String requestKey;

	FeedsFileCallback(IncomingHandler handler, Messenger replyTo, Bundle requestParams, String categoryId, Locale locale, ContentType contentType, String requestKey) {
		this.handler = handler;
		this.replyTo = replyTo;
		this.requestParams = requestParams;
		this.categoryId = categoryId;
		this.locale = locale;
		this.contentType = contentType;
		this.requestKey = requestKey;
	}

	@Override
	public final void onData(String uri, byte[] data, boolean isLocalFile) {
		deliverResult();
	}
	@Override
	public final void onError(String message) {
		MessengerService.LOG.warn("feeds file failed: %s", message);
		deliverResult();
	}
	@Override
	public final void onChange(String message) {
		MessengerService.LOG.warn("feeds file maintenance: %s", message);
		deliverResult();
	}

	private void deliverResult() {
		// clientParams is keyed by the client's reply messenger, so a client with no entry gets no
		// extras.
		Bundle appData = handler.service.clientParams.get(replyTo);
		Bundle extras = new Bundle();
		if (appData != null) {
			extras.putString("apic", appData.getString("AppPackageName"));
			extras.putString("apiv", appData.getString("LibraryVersion"));
			extras.putString("apit", requestParams.getString("token"));
		}
		if (NetworkStatus.Connectivity.isConnected()) {
			final String sectionIdentifier = SectionLookup.getSectionIdentifier(categoryId, locale, contentType);
			handler.handleSectionRequest(sectionIdentifier, requestKey, requestParams.getString("pageKey"), extras, replyTo);
		} else {
			MessengerService.sendReply(handler.service, requestKey, false, replyTo, Error.NO_NETWORK_CONNECTIVITY.toString());
		}
		handler.service.feedsFile.removeListener(this);
	}
}
