package flipboard.service;

/**
 * Asks for a short form of a URL; the answer's "result" is the short URL and its meta "url" the
 * original.
 */
public final class ValueRequest extends FlapTask {
    private String url;
    ResultCallback callback;

    ValueRequest(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final ValueRequest execute(String url, ResultCallback callback) {
        this.url = url;
        this.callback = callback;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        // The address to shorten goes as the "url" parameter.
        String requestUrl = service.buildUrl("/v1/social/shortenURL", session, "url", url);
        try {
            FlapClient.executeTask(service, callback, requestUrl, this);
        } finally {
            // Cleared after the request, even when it throws, so the task no longer holds the
            // caller's callback.
            callback = null;
        }
    }
}
