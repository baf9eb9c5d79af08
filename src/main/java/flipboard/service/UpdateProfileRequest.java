package flipboard.service;

/**
 * Request that updates the account profile; the three fields are sent as query parameters when the
 * url is built.
 */
public final class UpdateProfileRequest extends FlapRequest {

	/** The real name. */
	String realName;

	/** The image. */
	String image;

	/** The description. */
	String description;

	/** The client that builds the request url. */
	final FlapClient service;

	UpdateProfileRequest(final FlapClient service, final SectionStore store) {
		super(service, store);
		this.service = service;
	}

	/**
	 * Update profile.
	 *
	 * @param realName
	 *            the real name
	 * @param description
	 *            the description
	 * @param image
	 *            the image
	 * @param callback
	 *            the callback
	 * @return the flap request
	 */
	final UpdateProfileRequest updateProfile(final String realName, final String description, final String image, final FlapCallback callback) {
		// All fields must be set before start, since the url is built from them once the request
		// runs.
		this.callback = callback;
		this.realName = realName;
		this.image = image;
		this.description = description;
		this.start();
		return this;
	}

	@Override
	protected final String buildUrl() {
		// Field values are passed as-is, so a null field is handled by the client's url building.
		return service.buildUrl("/v1/flipboard/updateAccountProfile", session, "realName", realName, "image", image, "description", description);
	}
}
