/*
 * Creates a Flipboard account. execute stores the callback and the account fields, then calls
 * start. This class supplies only the request URL: buildUrl turns those fields into query values
 * for the create endpoint.
 */
package flipboard.service;

public final class CreateAccountRequest extends FlapRequest {
	final FlapClient api;
	String username, password, email, realName;
    String image;
	
	CreateAccountRequest(FlapClient api, SectionStore session) {
		super(api, session);
		this.api = api;
	}

    /**
     * buildUrl reads every field, so all of them are stored before start is called.
     */
    final CreateAccountRequest execute(String username, String password, String email, String realName, String image, FlapCallback callback) {
		this.callback = callback;
		this.username = username;
		this.password = password;
		this.email = email;
		this.realName = realName;
        this.image = image;
		start();
		return this;
	}
	
	@Override
	protected final String buildUrl() {
        return api.buildUrl("/v1/flipboard/create", session,
                "username", username,
                "password", password,
                "email", email,
                "realName", realName,
                "image", image);
	}
}
