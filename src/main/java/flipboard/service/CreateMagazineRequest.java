/*
 * The title, description, visibility and category are set in execute before it calls start.
 * perform puts them into the createMagazine URL and hands that URL, the callback and this task to
 * FlapClient.executeTask.
 */
package flipboard.service;

/**
 * Creates a magazine; sending and the result check are done by FlapClient.executeTask.
 */
public final class CreateMagazineRequest extends FlapTask {
	final FlapClient api;
	private String title, description, visibility, category;
	ResultCallback callback;
	
	CreateMagazineRequest(FlapClient api, SectionStore session) {
		super(api, session);
		this.api = api;
	}

    public final CreateMagazineRequest execute(String title, String description, String visibility, String category, ResultCallback callback) {
		this.title = title;
		this.description = description;
		this.visibility = visibility;
		this.callback = callback;
		this.category = category;
		start();
		return this;
	}
	
	@Override
	protected final void perform() {
		
		// Visibility and category are sent under the server's keys "magazineVisibility" and
		// "magazineCategory". Title and description are sent under their own names.
		String url = api.buildUrl("/v1/curator/createMagazine", session,
                "magazineVisibility", visibility,
                "title", title,
                "description", description,
                "magazineCategory", category);
		
		FlapClient.executeTask(api, callback, url, this);
	}
}
