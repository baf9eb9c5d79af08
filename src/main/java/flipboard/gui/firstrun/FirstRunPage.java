/*
 * Builds a flipping container whose first page is a cover and whose following pages are grids of
 * selectable categories, split into pages of 9 or 18. Until the user touches the view or the page
 * index is set directly, a repeating HintSwipeTask on the shared timer starts automatic flips to
 * demonstrate the gesture. While the cover is showing, a separate HintTimerTask shows a swipe-hint
 * popup every 14 seconds. The timer tasks read the shared `stopped` flag and `hintTask`; touch,
 * pause and detach cancel the tasks, and resume and every finished flip decide again whether the
 * cover hint should run.
 */
package flipboard.gui.firstrun;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import flipboard.app.DrawableIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLTextView;
import flipboard.gui.flipping.FlipDirection;
import flipboard.gui.flipping.FlipTask;
import flipboard.gui.flipping.FlippingContainer2;
import flipboard.io.UsageEvent;
import flipboard.json.JsonMap;
import flipboard.model.Category;
import flipboard.model.CategoryConfig;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.StringUtil;
import flipboard.util.TextUtil;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view which manages all pages in the first run activity.
 */
public final class FirstRunPage extends FlippingContainer2 {
    /**
     * The "Next" button on the last category page.
     */
    private Button nextButton;

    /**
     * Repeating auto-flip hint created once in the constructor; it is cancelled on the first
     * touch, a direct page change, pause or detach, and nothing here schedules it again.
     */
    private final FlipTask swipeTask;

    /**
     * Pending cover-page hint popup, or null when none is scheduled; volatile so the unlocked null
     * checks in scheduleHints and cancelHintTimer see writes made under the lock.
     */
    private volatile TimerTask hintTask;

    /**
     * Both hint tasks run on this shared timer's thread, not the UI thread.
     */
    private final Timer timer = FlipboardManager.instance.sharedTimer;

    /**
     * Read by HintSwipeTask on the timer thread to skip further auto-flips, hence volatile;
     * nothing in this class sets it back to false.
     */
    volatile boolean stopped = false;

    /**
     * Create a new FirstRun page. Also add the cover page.
     */
    public FirstRunPage(Context context) {
        super(context);
        canFlipBack = false;

        // The privacy link is optional in the cover layout, so it is underlined only when found.
        View firstPage = inflate(context, LayoutRes.first_run_cover, null);
        FLTextView privacyLink = (FLTextView) firstPage.findViewById(IdRes.privacy_link);
        if (privacyLink != null) {
            privacyLink.setPaintFlags(privacyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (FlipboardManager.useAlternateTitle) {
            ImageView title = (ImageView)firstPage.findViewById(IdRes.cover_title);
            title.setImageResource(DrawableIds.cover_title_alternate);
        }
        // The cover is added before setCategories adds any grid pages.
        insertFlippableView(-1, firstPage);

        swipeTask = new HintSwipeTask(this);
        // First auto-flip after 1 second, then one every 5 seconds until cancelled.
        timer.schedule(swipeTask, 1000, 5000);
        scheduleHints();
    }

    /**
     * Set the {@link CategoryConfig},
     * creating grid view pages as necessary (set selected categories).
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public final void setCategories(CategoryConfig descriptor, Set<Category> selected) {
        // A null config adds no grid pages, which leaves nextButton null.
        if (descriptor != null) {

            double numberPerPage;

            boolean useLargeGrid = false;
            // smallestScreenWidthDp only exists from API 13, so older devices always get the
            // 9-per-page grid.
            boolean isSamsungOrGBA = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2;
            if (!isSamsungOrGBA) {
                useLargeGrid = getResources().getConfiguration().smallestScreenWidthDp >= 600 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            }

            // 18 categories per page in landscape or on large screens, 9 otherwise.
            if (useLargeGrid) {
                numberPerPage = (double) 18;
            } else {
                numberPerPage = (double) 9;
            }
            // Floating division lets ceil round up: 20 categories at 9 per page gives ceil(2.22) =
            // 3 pages.
            int numberOfPages = (int) Math.ceil(descriptor.categories.size() / numberPerPage);
            SelectCategoriesGrid grid = null;
            int i = 0;
            for (Category category : descriptor.categories) {
                // A new grid page starts at i = 0, 9, 18 with 9 per page.
                if (i % numberPerPage == 0) {
                    View gridView = inflate(getContext(), LayoutRes.first_run_category_page, null);
                    grid = (SelectCategoriesGrid) gridView.findViewById(IdRes.category_grid);

                    View nav = gridView.findViewById(IdRes.category_nav);
                    // 1-based page number: i = 18 with 9 per page gives 18 / 9 + 1 = 3.
                    int currentPage = (int)(i / numberPerPage + 1);
                    // Pages before the last show the navigation view; the last one shows Next plus
                    // the terms text linking the service's terms and privacy URLs.
                    if (currentPage < numberOfPages) {
                        nav.setVisibility(View.VISIBLE);
                    } else {
                        nextButton = (Button) gridView.findViewById(IdRes.next_button);
                        nextButton.setVisibility(View.VISIBLE);

                        String toU = FlipboardManager.instance.getServiceConfig().termsOfUseUrl;
                        String pp = FlipboardManager.instance.getServiceConfig().privacyPolicyUrl;
                        FLTextView txtBuild = (FLTextView) gridView.findViewById(IdRes.terms_text);
                        txtBuild.setVisibility(View.VISIBLE);
                        AndroidUtil.setLinkedText(txtBuild, StringUtil.format(getResources().getString(StringIds.first_run_terms), toU, pp));
                    }

                    insertFlippableView(-1, gridView);
                }
                i++;
                // grid is never null here because i = 0 always inflates the first page before any
                // category is added.
                grid.addCategoryItem(category, selected.contains(category));
            }
        }
    }

    /**
     * Any direct jump to a page ends the auto-flip hint for good.
     */
    @Override
    public final void setCurrentViewIndex(int i) {
        super.setCurrentViewIndex(i);
        swipeTask.cancel();
        stopped = true;
    }

    /**
     * Hints are skipped in TV mode; on the cover the popup is armed to fire after 14 seconds and
     * then every 14 seconds, and any other page cancels it.
     */
    private void scheduleHints() {
        if (FlipboardApplication.instance.isTvMode()) {
            return;
        }
        if (getCurrentPage() == 0) {
            // Cheap unlocked check first, then a recheck under the lock so two callers cannot both
            // schedule a task.
            if (hintTask == null) {
                synchronized (this) {
                    if (getCurrentPage() == 0 && hintTask == null) {
                        hintTask = new HintTimerTask(this);
                        timer.schedule(hintTask, 14000, 14000);
                    }
                }
            }
        } else {
            cancelHintTimer();
        }
    }

    /**
     * Clearing the field after cancelling lets scheduleHints create a fresh task when the cover is
     * shown again.
     */
    private void cancelHintTimer() {
        if (hintTask != null) {
            synchronized (this) {
                if (hintTask != null) {
                    hintTask.cancel();
                    hintTask = null;
                }
            }
        }
    }

    @Override
    public final void onFlipEnd(FlipDirection direction) {
        // Usage events are logged only for these three direction and landing-page combinations.
        if (direction == FlipDirection.NEXT && currentPage == 1) {
            UsageEvent.logEvent("FirstRun ViewCategorySelector");
        } else if (direction == FlipDirection.NEXT && currentPage == 2) {
            UsageEvent.logEvent("FirstRun CategoryFlip 2P2");
        } else if (direction == FlipDirection.PREVIOUS && currentPage == 0) {
            UsageEvent.logEvent("FirstRun ViewCover");
        }
        JsonMap stats = new JsonMap();
        stats.put("currentViewIndex", currentPage);
        stats.put("pageCount", stepSize);
        stats.put("flipCount", flipSlot);
        super.onFlipEnd(direction);
        // Runs after every flip, so returning to the cover re-arms the popup and leaving it
        // cancels it.
        scheduleHints();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // if the user touches the flipboard, be done swiping for them.
        if (!stopped) {
            stopped = true;
            swipeTask.cancel();
            float half;
            float y;
            // The touch coordinate is taken along the flip axis.
            if (vertical) {
                half = heightPx / 2;
                y = event.getY();
            } else {
                half = widthPx / 2;
                y = event.getX();
            }
            // Offset of the touch from the centre, clamped to plus or minus half the size.
            float offset = TextUtil.clampFloat(y - half, -half, half);
            // Pushes dragOffset at least a quarter of the size from the centre toward the touch:
            // width 1000, touch at x = 600 gives offset 100, dragOffset max(100, 250) = 250 and
            // dragResidual -150.
            if (offset >= 0) {
                dragOffset = Math.max(offset, half / 2);
            } else {
                dragOffset = Math.min(offset, half / -2);
            }

            dragResidual = offset - dragOffset;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected final synchronized void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        swipeTask.cancel();
        cancelHintTimer();
        stopped = true;
    }

    @Override
    public final void resume() {
        super.resume();
        scheduleHints();
    }
    @Override
    public final void pause() {
        super.pause();
        swipeTask.cancel();
        cancelHintTimer();
    }

    /**
     * Set enabled status of "Next" button
     * @param isEnabled true to enable clicks on the "Next" button.
     */
    public final void setNextEnabled(boolean isEnabled) {
        nextButton.setEnabled(isEnabled);
    }

    /**
     * True only while the cover, page 0, is showing.
     */
    public final boolean updatePageOrientation() {
        return currentPage == 0;
    }
}
