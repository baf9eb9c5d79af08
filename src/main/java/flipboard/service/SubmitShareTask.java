package flipboard.service;

/**
 * Asks the server for the share link of a section. The answer holds the link under "result" and
 * its description under "meta"; with invite set the link invites a contributor to a magazine.
 */
final class SubmitShareTask extends FlapTask {
    private String sectionId;
    private String title;
    private String imageUrl;
    private String email;
    private String serviceName;
    private boolean invite;
    ResultCallback callback;

    SubmitShareTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final SubmitShareTask execute(String sectionId, String title, String imageUrl, String email, String serviceName, boolean invite,
            ResultCallback callback) {
        this.sectionId = sectionId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.email = email;
        this.serviceName = serviceName;
        this.invite = invite;
        this.callback = callback;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        // Empty strings stand for "none" and are not sent.
        String url = service.buildUrl("/v1/social/shortenSection", session,
                "sectionid", sectionId,
                "title", title,
                "imageURL", imageUrl,
                email != null && email.length() > 0, "email", email,
                serviceName != null && serviceName.length() > 0, "service", serviceName,
                "event", invite ? "inviteContributor" : "share");
        // The answer, with the link under "result", goes to the callback.
        FlapClient.executeTask(service, callback, url, this);
    }
}
