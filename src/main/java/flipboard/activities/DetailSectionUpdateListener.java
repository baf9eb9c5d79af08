/*
 * Watches section updates for DetailActivity and decides what happens when a load ends: open the
 * wanted item, load the section again, or show the no-content state. All UI work is posted to the
 * main thread as runnables. updateCount and the activity's fetchNewSection flag carry state from
 * one update to the next.
 */
package flipboard.activities;

import flipboard.io.UsageEvent;
import flipboard.service.SectionUpdateType;
import flipboard.util.AppLog;
import flipboard.util.Observer;

final class DetailSectionUpdateListener implements Observer {
    /**
     * Counts ended updates across retries; once it reaches 40, no more refreshes are scheduled.
     */
    int updateCount;
    final DetailActivity activity;

    DetailSectionUpdateListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChange(Object observable, Object event, Object data) {
        {
            switch ((SectionUpdateType) event) {
                case IN_PROGRESS:
                    if (activity.loadingView != null) {
                        activity.flipboardManager.postToMain(new DetailProgressRunnable(this, data));
                        break;
                    }
                    break;
                case END_UPDATE:
                    updateCount++;
                    // The listener detaches on every end and attaches itself again only when it
                    // schedules another refresh.
                    activity.section.removeObserver(this);
                    activity.fetchNewSection = false;
                    if (activity.section.hasItems()) {
                        activity.item = activity.section.findItem(activity.currentItemId);
                        if (activity.item != null) {
                            // Open the item unless the activity is already finishing.
                            if (!activity.isFinishing()) {
                                activity.flipboardManager.postToMain(new DetailOpenRunnable(this));
                            }
                            break;
                        }
                    } else {
                        AppLog.MAIN.warn("Section has no items in detailview");
                    }

                    // When the section was empty, item is not reassigned, so an item set earlier
                    // skips this whole block.
                    if (activity.item == null) {
                        // A retry needs items present, fewer than 40 ended updates and no extra
                        // items. On the 40th end updateCount is 40, so the code falls through to
                        // the no-content path.
                        if (activity.section.hasItems() && updateCount < 40 && !activity.section.hasExtraItems()) {
                            activity.fetchNewSection = true;
                            activity.section.addObserver(this);
                            activity.flipboardManager.postDelayedToMain(50, new DetailRefreshRunnable(this));
                            break;
                        }

                        AppLog.MAIN.warn("DetailView is null after section load, showing no-content view instead");
                        UsageEvent.logEvent("unwanted.from_sstream_item_null");
                        if (!activity.isFinishing()) {
                            activity.flipboardManager.postToMain(new DetailShowNoContentRunnable(this));
                        }
                    }
                    break;
            }
            return;
        }
    }
}
