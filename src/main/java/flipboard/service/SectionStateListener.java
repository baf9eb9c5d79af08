/*
 * Watches one section during offline sync. On the first event other than IN_PROGRESS with true, it
 * detaches itself and reports the section synced to OfflineSync, so later events go unreported.
 */
package flipboard.service;

import flipboard.util.Observer;

final class SectionStateListener implements Observer<Section, SectionUpdateType, Object> {
    final OfflineSync sync;

    SectionStateListener(OfflineSync sync) {
        this.sync = sync;
    }

    @Override
    public final void onChange(Section section, SectionUpdateType state, Object value) {
        switch (state) {
            case IN_PROGRESS:
                // An IN_PROGRESS event whose value is false counts as finished.
                if (((Boolean) value).booleanValue()) {
                    return;
                }
                break;
        }
        section.removeObserver(this);
        this.sync.onSectionSynced(section);
    }
}
