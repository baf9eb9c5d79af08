package flipboard.service;

import flipboard.model.ConfigService;

/**
 * Logs in to a service with the user's e-mail address and password for it; the answer is a login
 * result like that of the account login.
 */
public final class UserLoginRequest extends FlapRequest {
    final ConfigService service;
    private String email;
    private String password;

    UserLoginRequest(FlapClient client, SectionStore session, ConfigService service) {
        super(client, session);
        this.service = service;
    }

    /**
     * The fields must be set before start(), because buildUrl reads them.
     */
    public final UserLoginRequest login(String email, String password, FlapCallback callback) {
        this.email = email;
        this.password = password;
        this.callback = callback;
        start();
        return this;
    }

    @Override
    protected final String buildUrl() {
        // The service's id, the e-mail and the password all become query parameters of this URL.
        return client.buildUrl("/v1/flipboard/loginService", session, "service", service.id, "email", email, "password", password);
    }
}
