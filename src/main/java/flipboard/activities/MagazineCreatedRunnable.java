/*
 * Runs after a magazine was created from the share screen. It always hides the creation form. When
 * a magazine came back and the list exists, it reloads the magazines and selects the new one.
 */
package flipboard.activities;

import flipboard.model.Magazine;

final class MagazineCreatedRunnable implements Runnable {
    final ShareActivity activity;
    final Magazine magazine;

    MagazineCreatedRunnable(ShareActivity activity, Magazine magazine) {
        this.activity = activity;
        this.magazine = magazine;
    }

    @Override
    public final void run() {
        activity.hideCreateMagazine();
        if (magazine != null && activity.adapter != null) {
            // The new magazine is picked as soon as its thumb is shown.
            activity.loadMagazines();
            activity.adapter.setSelectedMagazine(magazine);
            activity.adapter.notifyDataSetChanged();
            activity.selectedMagazine = magazine;
        }
    }
}
