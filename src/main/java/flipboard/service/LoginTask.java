/*
 * Builds the login request URL from username and password, with optional flags for forgetting or
 * migrating the current account; login stores all of these and the callback, then calls start.
 */
package flipboard.service;

final class LoginTask extends FlapRequest {
    String username;
    String password;
    boolean forgetAccount;
    boolean migrateAccount;

    LoginTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    final LoginTask login(String username, String password, boolean forgetAccount, boolean migrateAccount, FlapCallback callback) {
        this.callback = callback;
        this.username = username;
        this.password = password;
        this.forgetAccount = forgetAccount;
        this.migrateAccount = migrateAccount;
        start();
        return this;
    }

    @Override
    protected final String buildUrl() {
        final String LOGIN_URL = "/v1/flipboard/login";
        String url = service.buildUrl(LOGIN_URL, session, "username", username, "password", password);
        // Each flag is appended only when it is true; with both set, the URL ends in
        // &forgetCurrentAccount=true&migrateCurrentAccount=true, in that order.
        if (forgetAccount) {
            url += "&forgetCurrentAccount=true";
        }
        if (migrateAccount) {
            url += "&migrateCurrentAccount=true";
        }

        return url;
    }
}
