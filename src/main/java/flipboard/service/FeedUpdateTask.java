/*
 * Fetches fresh content for a batch of sections in one deflated POST to the updateFeed endpoint
 * and streams the answer to each section's listener. Callers add sections, optionally cover
 * sections, an auth handler and a finish hook, then start the task; the constructor enrolls it in
 * the client's pendingRequests. perform sends the ids of items already held locally, so the server
 * can answer with abbreviated items, which are then swapped back for the local copies. Both start
 * with no sections and every exit of perform end in finish, which clears each section's updating
 * flag, logs timings and runs the finish hook.
 */
package flipboard.service;

import android.os.Bundle;

import flipboard.io.FlapException;
import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.model.ConfigSetting;
import flipboard.util.AppLog;
import flipboard.util.Callback;
import flipboard.util.StringUtil;
import flipboard.util.TextUtil;
import flipboard.util.UrlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public final class FeedUpdateTask extends FlapTask {

	/** The silent. */
	private boolean silent;

	/** The sections. */
	final List<SectionRequest> sections;

	/** The cancelled. */
	boolean cancelled;

	/** The start time. */
	long startTime;

	/** The item count. */
	protected int itemCount;

	/** The reset on error. */
	final boolean resetOnError;

	/** The loading more. */
	boolean loadingMore;

	/** The cover sections. */
	List<Section> coverSections;

	/**
	 * the input stream.
	 */
	ItemParser stream2;

	/** The client that runs this task. */
	final FlapClient service;

	/**
	 * The task joins the client's pendingRequests under that list's lock; finish removes it again
	 * unless the task was cancelled first.
	 */
	FeedUpdateTask(final FlapClient s, final SectionStore store, final boolean resetOnError, final boolean silent) {
		super(s, store);
		this.service = s;
		this.resetOnError = resetOnError;
		this.silent = silent;
		sections = new ArrayList<SectionRequest>();
		synchronized (service.pendingRequests) {
			service.pendingRequests.add(this);
		}
	}

	/** The auth handler. */
	private Callback<Object> authHandler;

	/**
	 * Sets the auth handler.
	 * 
	 * @param authHandler
	 *            the new auth handler
	 */
	public final void setAuthHandler(final Callback<Object> authHandler) {
		this.authHandler = authHandler;
	}

	/** Runs when the task has finished. */
	private Runnable onFinished;

	/**
	 * Sets what runs when the task has finished, also after a failure or when it had nothing to
	 * update.
	 */
	public final void setOnFinished(final Runnable onFinished) {
		this.onFinished = onFinished;
	}

	/**
	 * True if one of the sections of this task belongs to the service.
	 */
	final boolean hasService(final String serviceId) {
		for (final SectionRequest request : this.sections) {
			// A null serviceId matches no section, so the result is then false.
			if (serviceId != null && serviceId.equals(request.section.getServiceName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds each of the sections.
	 */
	public final void addSections(final List<Section> list) {
		for (final Section section : list) {
			this.addSection(section);
		}
	}

	/**
	 * Sets the cover sections.
	 * 
	 * @param list
	 *            the new cover sections
	 */
	public final void setCoverSections(final List<Section> list) {
		// The list is copied, so later changes to the caller's list do not alter the coverSections
		// parameter sent by perform.
		this.coverSections = new ArrayList<Section>(list);
	}

	/**
	 * Adds the section.
	 * 
	 * @param section
	 *            the section
	 * @return true, if successful
	 */
	public final boolean addSection(final Section section) {
		return this.addSectionWithPage(section, null, null);
	}

	/**
	 * Adds a section to this update request.
	 * 
	 * @return true if the section was successfully added
	 * @param pageKey
	 *            null if the full section should be loaded, the page key if only this page should be loaded
	 * @param extras
	 *            extra parameters passed to flap
	 */
	public final boolean addSectionWithPage(final Section section, final String pageKey, final Bundle extras) {
		// A page request for a section that isSelected is refused: its updating flag is cleared
		// and false is returned. Full reloads (null pageKey) and page requests for unselected
		// sections go on, unless updates are disabled for the section.
		if (!section.isSelected() || pageKey == null) {
			if (!section.isUpdateDisabled()) {
				// A false result from setUpdating(true) is taken as the section already updating,
				// so the same section is not queued twice.
				final boolean shouldUpdate = section.setUpdating(true);
				if (shouldUpdate) {
					if (pageKey != null) {
						// perform sends a single pageKey and extras, taken from the last request
						// added, so a task holds at most one page request; a second one throws.
						if (this.loadingMore) {
							throw new UnsupportedOperationException("only one 'more' request at a time is supported");
						}
						this.loadingMore = true;
					}
					this.sections.add(new SectionRequest(section, pageKey, extras, section.createListener()));
					System.currentTimeMillis();
					section.touchLastUpdate();
					return true;
				}
				FlapClient.LOG.debug("%s is already updating", section);
			}
		} else {
			FlapClient.LOG.debug("%s is not loading another page (yet)...", section.getTitle());
			section.setUpdating(false);
		}
		return false;
	}

	@Override
	public final synchronized boolean cancel() {
		// A second cancel returns false. Cancelling the parser stops the read loop in perform,
		// which also checks cancelled before each item; once cancelled, the stream count and close
		// in perform are skipped.
		if (!this.cancelled) {
			this.cancelled = true;
			if (this.stream2 != null) {
				this.stream2.cancel();
				this.stream2 = null;
			}
			return true;
		}
		return false;
	}

	@Override
	public final void start() {
		this.startTime = System.currentTimeMillis();
		// With no sections nothing is sent, but finish still runs so the finish hook fires.
		if (this.sections.size() > 0) {
			super.start();
		} else {
			FlapClient.LOG.warn("No sections to update!");
			this.finish();
		}
	}

	/**
	 * Finish.
	 */
	private void finish() {
		// Once cancelled, the task is not removed from pendingRequests here.
		if (!this.cancelled) {
			synchronized (this.service.pendingRequests) {
				this.service.pendingRequests.remove(this);
			}
		}

		// mark all sections as no longer updating
		for (final SectionRequest request : this.sections) {
			request.section.setUpdating(false);
		}

		if (FlapClient.LOG.isEnabled()) {
			int loadCount = 0;
			long totalTime = 0;
			long maxTime = 0;
			Section slowestSection = null;
			final long[] loadTimes = new long[this.sections.size()];
			for (final SectionRequest request : this.sections) {
				// Only completed sections have a positive loadTime. The first loadCount slots are
				// filled, sorted, and the median is the slot at loadCount / 2. For times 900, 100
				// and 200 ms: sorted 100, 200, 900; average 400; median index 1, so 200; slowest
				// 900.
				if (request.loadTime > 0) {
					loadTimes[loadCount++] = request.loadTime;
					totalTime += request.loadTime;
					if (request.loadTime > maxTime) {
						maxTime = request.loadTime;
						slowestSection = request.section;
					}
				}
			}

			Arrays.sort(loadTimes, 0, loadCount);
			if (loadCount > 0) {
				// slowestSection is set here, because loadCount > 0 means some positive loadTime
				// raised maxTime above 0.
				FlapClient.LOG.debug("loaded %s sections; average %sms; median %sms; slowest %sms (%s)", loadCount, totalTime / loadCount, loadTimes[loadCount / 2], maxTime, slowestSection
						.getRawSectionId());
			}
		}

		this.session.finishUpdate();
		// Taken once, since finish can run twice when the user is reset.
		final Runnable finished = this.onFinished;
		this.onFinished = null;
		if (finished != null) {
			finished.run();
		}
	}

	@Override
	protected final void perform() {
		int limit;
		String flapPageKey = null;
		Bundle extras = null;

		final Map<String, SectionRequest> sectionById = new HashMap<String, SectionRequest>(this.sections.size());
		final HashSet<String> itemIds = new HashSet<String>();
		final Map<String, FeedItem2> localItemsById = new HashMap<String, FeedItem2>();

		// first build the set of sections we want to update.
		// also build the set of item ids we want so we can diff
		final ConfigSetting config = FlipboardManager.instance.getServiceConfig();
		// A task whose only section asks for a page uses sectionLimitWithPage; any other task uses
		// sectionLimit. A configured 0 falls back to 10.
		if (this.sections.size() == 1 && this.sections.get(0).pageKey != null) {
			limit = config.sectionLimitWithPage;
		} else {
			limit = config.sectionLimit;
		}
		if (limit == 0)
			limit = 10;

		for (final SectionRequest request : this.sections) {
			this.session.registerSection(request.section);
			sectionById.put(request.section.getSectionId(), request);
			// flapPageKey and extras are overwritten on each pass, so the values of the last
			// request are the ones sent.
			flapPageKey = request.pageKey;
			extras = request.bundle;
			if (flapPageKey == null && request.section.hasItems()) {
				// this is a full reload.  send abbreviated items so we don't have to
				// re-download unchanged items.
				int remaining = limit;
				for (final FeedItem2 item : request.section.getItems()) {
					// Each id is the item id followed by abbrevNum read as an unsigned 32-bit
					// number. For example, id abc with abbrevNum -1 gives abc4294967295 before URL
					// encoding. Only the first limit items of each section are sent, and
					// localItemsById keeps them so that abbreviated answers can be swapped back.
					itemIds.add(UrlUtil.encode(item.id + (item.abbrevNum & 0xFFFFFFFFL)));
					localItemsById.put(item.id, item);
					if (--remaining <= 0)
						break;
				}
			}
		}
		// Section ids are joined with commas through SectionKeyFunction.
		final String flapSections = StringUtil.join(",", this.sections, new SectionKeyFunction(this));

		// now talk to the network
		HttpResponse response = null;
		final long start = System.currentTimeMillis();
		String uri = null;
		uri = this.service.buildUrl("/v1/users/updateFeed", this.session, 
				"sections", flapSections, 
				"limit", limit, 
				"topStoryCount", config.topStoryCount);
		// The page key is URL-encoded. Extra values are appended as they are, without
		// UrlUtil.encode, and null values are logged and left out.
		if (flapPageKey != null) {
			uri += "&pageKey=" + UrlUtil.encode(flapPageKey);
		}
		// pass extras
		if (extras != null) {
			for (final String extra : extras.keySet()) {
				final String value = extras.getString(extra);
				if (value != null) {
					uri += StringUtil.format("&%s=%s", extra, value);
				} else {
					flipboard.util.AppLog.MAIN.warn("Value is null for flap parameter: %s", extra);
				}
			}
		}
		if (this.coverSections != null) {
			// All cover section ids are joined with commas and encoded as one parameter value.
			uri += "&coverSections=" + UrlUtil.encode(StringUtil.join(",", this.coverSections, new CoverKeyFunction(this)));
		}
		FlapClient.LOG.debug("calling getFeeds %s", uri);

		try {
			final HttpPost post = new HttpPost(uri);
			post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			post.setHeader("Content-Encoding", "deflate");
			// The body repeats item=... once per known item id and is deflated, to match the
			// Content-Encoding header set above.
			final String formData = "item=" + StringUtil.join("&item=", itemIds);
			post.setEntity(new ByteArrayEntity(TextUtil.deflate(formData.getBytes())));

			// now parse and use the results of the above request
			response = this.service.executeRequest(post);
			final StatusLine status = response.getStatusLine();
			// The parser is kept in stream2 so cancel can stop it while the loop below is reading.
			this.stream2 = new ItemParser(this.service, this.openStream(post, response));
			switch (status.getStatusCode()) {
				case HttpStatus.SC_OK:
					break;
				// Status 418 means maintenance. The auth handler is called if one is set;
				// otherwise, with resetOnError, the dialog is dismissed. Listeners get a
				// MaintenanceException, and unlike other non-200 codes the body is still read
				// afterwards.
				case 418:
					if (this.authHandler != null)
						this.authHandler.onResult(null);
					else if (this.resetOnError)
						FlipboardManager.instance.dismissDialog();
					this.notifyError(new MaintenanceException());
					break;
				default:
					// Any other status ends perform after the error report; the outer finally
					// still calls finish.
					this.notifyError(new IOException("Unexpected response from flap: " + status));
					return;
			}
			if (this.cancelled) {
				return;
			}

			boolean foundNotice = false;
			int foundUnread = 0;
			try {
				// now process all items from the wire
				while (!this.cancelled) {
					FeedItem2 item = this.stream2.read();
					if (item == null)
						break;

					boolean hasType = true;
					if (item.type != null) {
						// A governor item stops the whole read by throwing ItemException.
						if (item.type.equals("governor")) {
							AppLog.MAIN.error("governor found: %s", item);
							throw new ItemException(item);
						}
					} else {
						hasType = false;
					}

					// userMetadata items belong to no section. With user metadata enabled, they
					// set the unread count and the user id and name. Otherwise, a positive
					// noticeCount is stored as the notice. Either way, the item is not passed on.
					if (hasType && item.type.equals("userMetadata")) {
						if (this.session.isUserMetadataEnabled()) {
							if (item.metadata.unreadCount != null && item.metadata.unreadCount.value != null) {
								foundUnread = Integer.parseInt(item.metadata.unreadCount.value);
							}

							this.session.setUserMetadata(item.metadata.userId, item.metadata.userName);
						} else {
							if (item.metadata.noticeCount > 0) {
								FlapClient.LOG.debug("has a notice count of %s", item.metadata.noticeCount);
								this.session.setNotice(String.valueOf(item.metadata.noticeCount));
								foundNotice = true;
							}
						}
						continue;
					}

					// match the item up with the section we fetched
					final SectionRequest sectionRequest = sectionById.get(item.sectionId);
					if (sectionRequest == null) {
						flipboard.util.AppLog.MAIN.warn("Missing section for id: %s: %s", item.sectionId, item);
						continue;
					}
					final FeedListener listener = sectionRequest.listener;

					// now parse out the metadata
					if (hasType && item.type.contains("meta")) {
						// resetUser ends the update before the client resets the user. The return
						// skips any remaining items and the unread and notice handling below.
						if (item.action != null && item.action.equals("resetUser")) {
							this.finish();
							AppLog.MAIN.error("resetUser requested at %s", item);
							this.service.manager.resetUser();
							return;
						}

						if (item.invite != null && item.invite.inviteSender != null && item.invite.inviteToken != null) {
							UsageEvent event = new UsageEvent("event");
							event.set("id", "didReceiveContributorInvite");
							event.set("sectionIdentifier", sectionRequest.section.getRawSectionId());
							event.submit();
							sectionRequest.section.notifyObservers(SectionUpdateType.ACCEPT_INVITE, item.invite);
						}

						// A complete meta item closes its section. The listener is told, loadTime
						// is set to the ms since start, which also keeps notifyError from
						// reporting to this section, and the updating flag is cleared.
						if (item.complete) {
							listener.onSectionLoaded(item);
							sectionRequest.loadTime = System.currentTimeMillis() - this.startTime;
							sectionRequest.section.setUpdating(false);
							// Timing events depend on the request kind. A more-page request logs
							// load_more times. Otherwise the cover stories section, or a task with
							// a single section that is not onDemand, logs its own pair of
							// durations.
							if (!this.loadingMore) {
								final long loadTime = System.currentTimeMillis() - this.startTime;
								if (item.sectionId != null && item.sectionId.equals("auth/flipboard/coverstories")) {
									UsageEvent.logDuration("cover_stories_load_time", loadTime);
									UsageEvent.logDuration("cover_stories_load_server_time", item.serverTime);
								} else if (this.sections.size() == 1 && !this.sections.get(0).onDemand) {
									UsageEvent.logDuration("section_load_on_demand_time", loadTime);
									UsageEvent.logDuration("section_load_on_demand_server_time", item.serverTime);
								}
							} else {
								UsageEvent.logDuration("section_load_load_more", System.currentTimeMillis() - this.startTime);
								UsageEvent.logDuration("section_load_load_more_server_time", item.serverTime);
							}

							// Silent tasks send no per-section load event. Its duration is
							// measured from the network start, not from startTime.
							if (!this.silent) {
								UsageEvent event = new UsageEvent("section");
								event.duration = System.currentTimeMillis() - start;
								event.set("action", "load");
								event.set("success", true);
								event.set("sectionType", "feed");
								event.set("sectionIdentifier", sectionRequest.section.getSectionId());
								event.set("itemReceivedCount", sectionRequest.itemCount);
								event.set("isLoadMore", this.loadingMore);
								if (item.strategy != null) {
									event.set("strategy", item.strategy);
								}
								event.submit();
							}
						} else {
							// Meta that is not complete is reported as partial whenever a page key
							// was sent.
							listener.onMeta(item, flapPageKey != null);
						}
					} else {

						// make sure all items are full fledged FeedItem2
						// objects
						boolean abbrev = hasType == false;
						if (abbrev) {
							final FeedItem2 localItem = localItemsById.get(item.id);
							if (localItem == null) {
								flipboard.util.AppLog.MAIN.warn("missing item for abbrev item: %s", item);
							} else {
								item = localItem;
							}
						}
						sectionRequest.itemCount++;
						listener.onItem(item, abbrev);
					}
				}
			} finally {

				// After a cancel, stream2 may already be null, so the item count and close are
				// skipped.
				if (!this.cancelled) {
					if (this.stream2 != null) {
						this.itemCount = this.stream2.count;
						this.stream2.close();
					}
				}
			}

			// An unread count takes precedence over a notice. This step is reached only when the
			// read loop ends without a return or an exception.
			if (foundUnread != 0) {
				FlapClient.LOG.debug("found unreads in user metadata: %s", foundUnread);
				this.session.setTotalCount(foundUnread);
			} else if (foundNotice) {
				FlapClient.LOG.debug("notice found");
				this.session.setNoticeState((NoticeState) null);
			} else {
				FlapClient.LOG.debug("no notices found");
			}
		} catch (final FlapException e) {
			// Failures that arrive after a cancel are not reported to listeners.
			if (!this.cancelled) {
				this.notifyError(e);
			}
			return;
		} catch (final IOException e) {
			if (!this.cancelled) {
				this.notifyError(e);
			}
			return;
		} finally {
			this.finish();
		}
	}

	/**
	 * Notify error.
	 * 
	 * @param e
	 *            the e
	 */
	private void notifyError(final Exception e) {
		for (final SectionRequest request : this.sections) {
			// Only sections without a recorded loadTime, meaning not yet completed, receive the
			// error.
			if (request.loadTime == 0)
				request.listener.onError(e);
		}
	}
}
