package flipboard.service;

import flipboard.model.SectionResult;

import java.util.List;

/**
 * Registers each loaded section with the loader and forwards the result. Every outcome, success or
 * error, also schedules a delayed task 1 s later.
 */
final class ServiceCallback implements CommentaryCallback {
    final SectionsLoader parent;
    final List sections;
    final CommentaryCallback callback;

    ServiceCallback(SectionsLoader parent, List sections, CommentaryCallback callback) {
        this.parent = parent;
        this.sections = sections;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object object) {
        // The result must be a SectionResult, otherwise this throws ClassCastException.
        SectionResult section = (SectionResult) object;
        scheduleDelayed();
        SectionsLoader.registerSection(parent, section);
        callback.onSuccess(section);
    }

    private void scheduleDelayed() {
        FlipboardManager.instance.postDelayedOnHandler(1000, new DelayedCallbackTask(this));
    }

    @Override
    public final void onError(String message) {
        scheduleDelayed();
        callback.onError(message);
    }
}
