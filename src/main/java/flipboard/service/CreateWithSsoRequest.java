/*
 * Creates an account through single sign-on. execute stores the callback and a service id, then
 * calls start. buildUrl always names "facebook" as the service and sends the given id with it.
 */
package flipboard.service;

public final class CreateWithSsoRequest extends FlapRequest {
	final FlapClient api;
	String serviceId;
	
	CreateWithSsoRequest(FlapClient api, SectionStore session) {
		super(api, session);
		this.api = api;
	}

    final CreateWithSsoRequest execute(String serviceId, FlapCallback callback) {
		this.callback = callback;
		this.serviceId = serviceId;
		start();
		return this;
	}
	
	@Override
	protected final String buildUrl() {
        return api.buildUrl("/v1/flipboard/createWithSSO", session,
                "service",   "facebook",
                "serviceId", serviceId);
	}
}
