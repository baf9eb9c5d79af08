/*
 * Tracks the sections refreshed during the first-run table-of-contents build and decides the
 * outcome once all of them have finished. Each section reports progress and errors through
 * onChange. When the finished count reaches totalCount, the loading dialog is removed and a
 * runnable is posted to the main thread: a notice for an alert item, the success path, or the
 * failure dialog. A SilentException posts none of these. cancel() marks the build abandoned so
 * later completions do nothing, and switches to the guest session in the background.
 */
package flipboard.activities;

import android.os.SystemClock;

import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.service.ItemException;
import flipboard.service.Section;
import flipboard.service.SectionUpdateType;
import flipboard.service.SilentException;

final class BuildTocObserver implements flipboard.util.Observer {
	final FirstRunActivity activity;
    /**
     * Sections whose update has ended; compared with totalCount, which the caller sets.
     */
    int completedCount;
	boolean cancelled;
    /**
     * First exception reported by any section; later ones are ignored.
     */
    Exception error;
	
    // If there are new items, then we can keep moving even if one fails.
	boolean hasNewItems;
    int totalCount;

    BuildTocObserver(FirstRunActivity activity) {
        this.activity = activity;
    }

    BuildTocObserver(FirstRunActivity activity, byte byte0) {
        this(activity);
    }

    @Override
    public final void onChange(Object sender, Object event, Object argument) {
        Section section = (Section) sender;
        switch ((SectionUpdateType) event) {
            default:
                return;

            case IN_PROGRESS:
                // A false argument means this section's update has ended, so the observer detaches
                // and counts it.
                if (!((Boolean) argument).booleanValue()) {
                    section.removeObserver(this);
                    completedCount = 1 + completedCount;
                    hasNewItems |= section.hasItems();
                    // Example: with totalCount 3, only the third finished section reaches this
                    // block, and only if the build was not cancelled.
                    if (completedCount == totalCount && !cancelled) {
                        activity.removeDialog(FirstRunActivity.LOADING_DIALOG);
                        if (error instanceof ItemException) {
                            FeedItem2 bulletin = ((ItemException) error).item;
                            // Only an "alert" item with text is shown as a notice. Any other
                            // ItemException goes on to success or failure below.
                            if (bulletin != null && bulletin.type != null && bulletin.type.equals("alert") && bulletin.text != null) {
                                activity.flipboardManager.runOnMainThread(new GovernorNoticeRunnable(this, bulletin));
                                return;
                            }
                        }
                        // A SilentException ends the build with the dialog removed but with no
                        // navigation and no error dialog.
                        if (!(error instanceof SilentException)) {
                            if (hasNewItems) {
                                activity.flipboardManager.runOnMainThread(new TocReadyRunnable(this));
                                return;
                            }
                            activity.flipboardManager.runOnMainThread(new TocFailedRunnable(this));
                            return;
                        }
                    }
                }
                return;

            case EXCEPTION:
                if (error == null) {
                    error = (Exception) argument;
                    return;
                }
                break;
        }
    }

    final void cancel() {
        // The guard means a second cancel neither logs nor switches sessions again.
        if (!cancelled) {
            cancelled = true;
            // The duration runs from the start of the build.
            UsageEvent.logDuration("BuildTOCCancelled", SystemClock.elapsedRealtime() - activity.startTime);
            activity.removeDialog(FirstRunActivity.LOADING_DIALOG);
            activity.flipboardManager.executeBackground(new CancelTocRunnable(this));
        }
    }
}
