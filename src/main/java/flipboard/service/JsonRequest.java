package flipboard.service;

/**
 * A request whose answer is a JSON object with a success flag, handed to the callback as it is.
 */
final class JsonRequest extends FlapTask {
    private String url;
    ResultCallback callback;

    JsonRequest(FlapClient service, SectionStore session) {
        super(service, session);
    }

    /**
     * Sends a request to the path, with the name/value pairs that buildUrl takes.
     */
    final JsonRequest get(String path, ResultCallback callback, Object... params) {
        // The URL is built here from the current session, before start, not in perform.
        this.url = service.buildUrl(path, session, params);
        this.callback = callback;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        try {
            FlapClient.executeTask(service, callback, url, this);
        } finally {
            // Dropped after the one request, so the task holds no callback afterwards.
            callback = null;
        }
    }
}
