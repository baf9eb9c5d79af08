/*
 * Edits a magazine by sending parallel "key" and "value" lists to the editMagazine endpoint.
 * execute stores the target, the new settings and the callback, then calls start. perform builds
 * the URL and hands it, the callback and this task to FlapClient.executeTask.
 */
package flipboard.service;

final class EditMagazineRequest extends FlapTask {
	final FlapClient api;
	private String target, title, description, visibility, category;
	ResultCallback callback;
	
	EditMagazineRequest(FlapClient api, SectionStore session) {
		super(api, session);
		this.api = api;
	}

    public final EditMagazineRequest execute(String target, String visibility, String title, String description, String category, ResultCallback callback) {
		this.target = target;
		this.visibility = visibility;
		this.title = title;
		this.description = description;
		this.callback = callback;
		this.category = category;
		start();
		return this;
	}
	
	@Override
	protected final void perform() {
		String url;
        // Keys and values are listed in the same order: visibility, title, description, then
        // category. Any new pair must go at the same place in both lists. The category pair is
        // sent only when a category was given; with null, only the first three pairs are sent.
        if (category != null) {
            url = api.buildUrl("/v1/curator/editMagazine", session,
                    "target", target,
                    "key", "magazineVisibility",
                    "key", "title",
                    "key", "description",
                    "key", "magazineCategory",
                    "value", visibility,
                    "value", title,
                    "value", description,
                    "value", category);
        } else {
            url = api.buildUrl("/v1/curator/editMagazine", session,
                    "target", target,
                    "key", "magazineVisibility",
                    "key", "title",
                    "key", "description",
                    "value", visibility,
                    "value", title,
                    "value", description);
		}
		
		FlapClient.executeTask(api, callback, url, this);
	}
}
