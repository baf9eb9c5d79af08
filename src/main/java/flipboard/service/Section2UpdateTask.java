package flipboard.service;

import flipboard.model.ConfigService;

/**
 * Reloads the first page of a service's folders and sections, as the section list gives it now.
 */
public final class Section2UpdateTask extends Section2Task {

    Section2UpdateTask(FlapClient service, SectionStore session) {
        super(service, session);
    }

    public final Section2UpdateTask update(ConfigService service, Section2Callback callback) {
        // Only the service is named, so the answer is the service's first page.
        request(callback, "service", service.id);
        return this;
    }
}
