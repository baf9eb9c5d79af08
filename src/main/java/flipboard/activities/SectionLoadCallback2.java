/*
 * Fetch callback for one page of subsections. On success it casts the result to SectionPage and
 * posts SectionLoadSuccessTask, and on error it posts SectionLoadFailureTask. Both run on the main
 * thread, where SubsectionAdapter's item list may be changed.
 */
package flipboard.activities;

import flipboard.model.SectionPage;
import flipboard.service.FlipboardManager;
import flipboard.service.FetchCallback;

final class SectionLoadCallback2 implements FetchCallback {
    final SubsectionAdapter adapter;
    /**
     * This is the pagination key that was requested. The failure task puts it back so that a later
     * scroll can retry the same page.
     */
    final String sectionId;

    SectionLoadCallback2(final SubsectionAdapter a, final String id) {
        adapter = a;
        sectionId = id;
    }

    @Override
    public final void onSuccess(final Object result) {
        final SectionPage section = (SectionPage) result;
        FlipboardManager.instance.runOnMainThread(new SectionLoadSuccessTask(this, section));
    }

    @Override
    public final void onError(final String msg) {
        FlipboardManager.instance.runOnMainThread(new SectionLoadFailureTask(this));
    }
}
