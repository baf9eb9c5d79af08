/*
 * execute stores the target and callback, then calls start. perform puts the target into the
 * destroyMagazine URL and passes it, together with the callback and this task, to
 * FlapClient.executeTask.
 */
package flipboard.service;

/**
 * Deletes the magazine named by target through the shared FlapClient.executeTask path.
 */
public final class DestroyMagazineRequest extends FlapTask {
	final FlapClient api;
	private String target;
	ResultCallback callback;
	
	DestroyMagazineRequest(FlapClient api, SectionStore session) {
		super(api, session);
		this.api = api;
	}

    public final DestroyMagazineRequest execute(String target, ResultCallback callback) {
		this.target = target;
		this.callback = callback;
		start();
		return this;
	}
	
	@Override
	protected final void perform() {
		
		String url = api.buildUrl("/v1/curator/destroyMagazine", session, "target", target);
		
		FlapClient.executeTask(api, callback, url, this);
	}
}
