/*
 * Handles section updates for DetailTabletActivity. In-progress updates are posted so the loading
 * indicator can be shown. An ended update either opens the item that matches sectionId, schedules
 * another refresh, or shows the no-content state.
 */
package flipboard.activities;

import flipboard.service.SectionUpdateType;
import flipboard.util.AppLog;
import flipboard.util.Observer;

final class TabletSectionUpdateListener implements Observer {
    /**
     * Persists across retries because the same listener attaches itself again; at 40 ended updates
     * the retries stop.
     */
    int updateCount;
    final DetailTabletActivity activity;

    TabletSectionUpdateListener(DetailTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChange(Object observable, Object event, Object data) {
        switch ((SectionUpdateType) event) {
            case IN_PROGRESS:
                // Posted without checking loadingView, because the runnable performs that check.
                activity.flipboardManager.postToMain(new TabletProgressRunnable(this, data));
                return;
            case END_UPDATE:
                updateCount++;
                activity.section.removeObserver(this);
                activity.fetchNewSection = false;
                if (activity.section.hasItems()) {
                    activity.item = activity.section.findItem(activity.sectionId);
                    // After the open is posted, control falls through to the item-null check
                    // below, whose else branch breaks.
                    if (activity.item != null) {
                        if (!activity.isFinishing()) {
                            activity.flipboardManager.postToMain(new TabletOpenRunnable(this));
                        } else {
                            break;
                        }
                    }
                } else {
                    AppLog.MAIN.warn("Section has no items in detailview");
                }
                if (activity.item == null) {
                    // Retries while items exist, fewer than 40 updates have ended and the section
                    // has no extra items. The listener attaches itself again because it detached
                    // above.
                    if(activity.section.hasItems() && updateCount < 40 && !activity.section.hasExtraItems()) {
                        activity.fetchNewSection = true;
                        activity.section.addObserver(this);
                        activity.flipboardManager.postDelayedToMain(50, new TabletRefreshRunnable(this));
                    } else {
                        AppLog.MAIN.warn("DetailView is null after section load, showing no-content view instead");
                        if (!activity.isFinishing()) {
                            activity.flipboardManager.postToMain(new TabletShowNoContentRunnable(this));
                        }
                        break;
                    }

                } else {
                    break;
                }
        }
        return;
    }
}
