/*
 * Handles Messenger messages from client apps. Code 1 registers a client's reply Messenger with
 * its data Bundle and starts connectivity monitoring. Code 2 removes it and stops monitoring once
 * no clients and no activities remain. Code 3 is a feed request, served only for registered
 * clients: it schedules a TimeoutReply, then fetches externalLibraryFeeds.json through a
 * FeedsFileCallback. handleSectionRequest turns a section identifier into a section update
 * observed by a SectionUpdateListener for that client.
 */
package flipboard.remoteservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import flipboard.io.NetworkStatus;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AppLog;

import java.util.Locale;

final class IncomingHandler extends Handler {

	final MessengerService service;

	IncomingHandler(MessengerService messengerService) {
		this.service = messengerService;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // client registers
			NetworkStatus.Connectivity.instance.startMonitoring();
			service.clients.add(msg.replyTo);
			service.clientParams.put(msg.replyTo, msg.getData());
			break;
		case 2: // client unregisters
			service.clients.remove(msg.replyTo);
			service.clientParams.remove(msg.replyTo);
			if (service.clients.isEmpty() && FlipboardManager.instance.getActivityCount() == 0) {
				NetworkStatus.Connectivity.instance.stopMonitoring();
			}
			break;
		case 3: // feed request
			{
				Bundle b = msg.getData();

				final String categoryId = b.getString("categoryId");
				// Example: categoryId news, country US, contentType T gives news_US_T; it is built
				// before validation so error replies carry the same key.
				final String responseKey = categoryId + "_" + b.getString("country") + "_" + b.getString("contentType");

				final Messenger replyTo = msg.replyTo;
				if (!service.clients.contains(replyTo)) {
					break;
				}

				final ContentType contentType;
				final Locale locale;
				// A missing or unknown contentType, or a null language or country, throws a
				// RuntimeException here and the client gets INVALID_ARGUMENTS instead of a fetch.
				try {
					contentType = ContentType.valueOf(b.getString("contentType"));
					locale = new Locale(b.getString("language"), b.getString("country"));
				} catch (RuntimeException e) {
					MessengerService.sendReply(service, responseKey, false, replyTo, Error.INVALID_ARGUMENTS.toString());
					break;
				}

				final int timeoutSec = FlipboardManager.instance.getServiceConfig().appUpdateAlertMessageKey;
				// Seconds are scaled to milliseconds as a long so the product cannot overflow int;
				// the timeout is posted before the fetch starts.
				FlipboardManager.instance.postDelayedToMain(timeoutSec * 1000L, new TimeoutReply(this, replyTo, timeoutSec, responseKey));

				FlipboardManager.instance.getSectionFetcher("externalLibraryFeeds.json",
						new FeedsFileCallback(this, replyTo, b, categoryId, locale, contentType, responseKey));
			}
			break;
		default:
			super.handleMessage(msg);
		}
	}

	/**
	 * An identifier that failed to resolve gets an INVALID_ARGUMENTS reply; otherwise the section
	 * is found, or created hidden, and then observed, logged and updated.
	 */
	final void handleSectionRequest(String sectionIdentifier, String responseKey, String pageKey, Bundle b, Messenger replyTo) {
		boolean hasError = false;
		if (sectionIdentifier == null) {
			AppLog.MAIN.warn("Invalid section id for: %s", responseKey);
			hasError = true;
		}
		if (sectionIdentifier != null) {
			Section section = SectionLookup.findSection(sectionIdentifier);
			if (section == null) {
				AppLog.MAIN.warn("Adding section to Flipboard: " + responseKey);
				// A section not yet known is created, hidden and added to the user session so it
				// can be updated like any other.
				section = new Section(sectionIdentifier, null, null, null, false);
				section.markHidden();

				FlipboardManager.instance.getUserSession().addSection(section, false);
			}

			final String key = responseKey;
			// Each call adds another observer bound to this client and response key.
			section.addObserver(new SectionUpdateListener(this, replyTo, key));

			UsageEvent event = new UsageEvent("get");
			event.set("what", "section");
			event.set("sectionIdentifier", section.getSectionId());
			event.set("isLoadMore", pageKey != null);

			// apic and apiv are optional caller tags, added to the event only when present.
			String caller = b.getString("apic");
			if(caller != null) {
				event.set("externalApp", caller);
			}
			String lv = b.getString("apiv");
			if(lv != null) {
				event.set("libraryVersion", lv);
			}
			event.set("sectionType", key.toLowerCase(Locale.US)); 
			event.submit();

			// A non-null pageKey continues loading from that page, which the event records as
			// load-more; null starts a fresh update.
			if (pageKey != null) {
				section.startUpdateAt(true, pageKey, b);
			} else {
				section.startUpdate(true, null, true, b);
			}
		}

		// Didn't find the section
		if (hasError) {
			MessengerService.sendReply(service, responseKey, false, replyTo, Error.INVALID_ARGUMENTS.toString());
		}
	}
}
