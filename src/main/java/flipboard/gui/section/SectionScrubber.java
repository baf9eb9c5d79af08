/*
 * Lays out a horizontal bar with a header at the left, a seek bar between start and end labels
 * near the middle followed by a busy indicator, and a compose view at the right edge. The seek bar
 * runs from 0 to 10000 and maps onto page indices 0 to numberOfPages - 1 in both directions.
 * setPosition moves it for a page, while user drags report page changes, and release reports a
 * refresh, to the scrub listener. drawForPage paints the bar as it would look on another page by
 * borrowing setPosition. onFinishInflate must run first, since every other method uses the
 * children it looks up.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import flipboard.app.DimenIds;
import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLLabelTextView;
import flipboard.service.FlipboardManager;
import flipboard.service.audio.AudioPlayer;
import flipboard.util.AndroidUtil;

public class SectionScrubber extends ViewGroup implements SeekBar.OnSeekBarChangeListener {
    Paint paint = new Paint();
    private SeekBar seekBar;
    private FLLabelTextView startLabel;
    private FLLabelTextView endLabel;
    private int currentPage;

    /**
     * Page count used until setNumberOfPages is called; it also sets the seek bar's width.
     */
    int numberOfPages = 5;
    private SectionPageListener2 scrubListener;
    /**
     * Tallest measured child from the last onMeasure, exposed through getMaxChildHeight.
     */
    private int maxChildHeight;
    private View headerView;
    private View composeView;
    private FLBusyView busyView;

    public SectionScrubber(Context context) {
        super(context);
    }

    public SectionScrubber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionScrubber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        startLabel = (FLLabelTextView) findViewById(IdRes.scrubberStartLabel);
        endLabel = (FLLabelTextView) findViewById(IdRes.scrubberEndLabel);
        seekBar = (SeekBar)findViewById(IdRes.scrubberSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        // A fine resolution lets any page count map onto the bar; see setPosition and
        // onProgressChanged.
        seekBar.setMax(10000);
        busyView = (FLBusyView) findViewById(IdRes.scrubberBusyView);
        composeView = findViewById(IdRes.scrubberCompose);
        headerView = findViewById(IdRes.scrubberHeader);
    }

    /**
     * Labels are only ever hidden here; afterwards measuring, layout and drawing skip them.
     */
    public final void hideLabels() {
        if (startLabel.getVisibility() != View.GONE) {
            startLabel.setVisibility(View.GONE);
            endLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        maxChildHeight = 0;
        // An unspecified spec lets each child take its natural size.
        int wrapMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (startLabel.getVisibility() != View.GONE) {
            startLabel.measure(wrapMeasureSpec, wrapMeasureSpec);
            endLabel.measure(wrapMeasureSpec, wrapMeasureSpec);
        }
        if (composeView.getVisibility() != View.GONE) {
            composeView.measure(wrapMeasureSpec, wrapMeasureSpec);
        }
        // The busy view is a square as tall as the compose view.
        int busySize = MeasureSpec.makeMeasureSpec(composeView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        busyView.measure(busySize, busySize);

        int fixedWidth = composeView.getMeasuredWidth() + busyView.getMeasuredWidth();
        headerView.measure(wrapMeasureSpec, wrapMeasureSpec);
        maxChildHeight = Math.max(busyView.getMeasuredHeight(), composeView.getMeasuredHeight());
        maxChildHeight = Math.max(maxChildHeight, headerView.getMeasuredHeight());
        maxChildHeight = Math.max(maxChildHeight, endLabel.getMeasuredHeight());

        int sideMargins = getResources().getDimensionPixelSize(DimenIds.scrubberLabelMargin) * 2 + fixedWidth;
        int maxSmallLabelWidth = width - startLabel.getMeasuredWidth() - endLabel.getMeasuredWidth() - sideMargins * 2;
        int spaceBetween = getResources().getDimensionPixelSize(DimenIds.scrubberBusyMargin);

        int availableWidth = maxSmallLabelWidth - spaceBetween;
        int seekBarHeight = seekBar.getLayoutParams().height;
        maxChildHeight = Math.max(maxChildHeight, seekBarHeight);
        // The seek bar grows by one page-marker width per page, capped at the space left beside
        // the labels and fixed views.
        int seekBarWidth = getResources().getDrawable(DrawableIds.scrubberPageMarker).getMinimumWidth() * numberOfPages;
        seekBar.measure(MeasureSpec.makeMeasureSpec(Math.min(seekBarWidth, availableWidth), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(seekBarHeight, MeasureSpec.EXACTLY));

        // The bar takes the full size offered, whatever its children need.
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        // Recomputed here over all children, the seek bar included, rather than reusing the field.
        int maxChildHeight = 0;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            maxChildHeight = Math.max(getChildAt(i).getMeasuredHeight(), maxChildHeight);
        }

        int fixedWidth = composeView.getMeasuredWidth() + busyView.getMeasuredWidth();
        int[] centers = centerVertically(headerView, maxChildHeight, height);
        headerView.layout(0, centers[0], headerView.getMeasuredWidth(), centers[1]);

        int maxSmallLabelWidth = startLabel.getMeasuredWidth() + endLabel.getMeasuredWidth();
        int maxLabelsTotalWidth = maxSmallLabelWidth + seekBar.getMeasuredWidth() + getResources().getDimensionPixelSize(DimenIds.scrubberLabelMargin) * 2;
        // The labels and seek bar are centered in the width left after reserving fixedWidth on
        // both sides. For example, width 1000, fixedWidth 100 and a 500-wide center block leave
        // 300, so the start label begins at 150 + 100 = 250.
        int remainingSpace = width - fixedWidth * 2 - maxLabelsTotalWidth;
        int curLeft = remainingSpace / 2;

        curLeft += fixedWidth;

        if (startLabel.getVisibility() != View.GONE) {
            int[] startCenters = centerVertically(startLabel, maxChildHeight, height);
            startLabel.layout(curLeft, startCenters[0], curLeft + startLabel.getMeasuredWidth(), startCenters[1]);
        }
        curLeft += startLabel.getMeasuredWidth() + getResources().getDimensionPixelSize(DimenIds.scrubberLabelMargin);

        int[] seekBarCenters = centerVertically(seekBar, maxChildHeight, height);
        seekBar.layout(curLeft, seekBarCenters[0], curLeft + seekBar.getMeasuredWidth(), seekBarCenters[1]);
        curLeft += seekBar.getMeasuredWidth() + getResources().getDimensionPixelSize(DimenIds.scrubberLabelMargin);

        if (endLabel.getVisibility() != View.GONE) {
            int[] endCenters = centerVertically(endLabel, maxChildHeight, height);
            endLabel.layout(curLeft, endCenters[0], curLeft + endLabel.getMeasuredWidth(), endCenters[1]);
        }
        curLeft += endLabel.getMeasuredWidth() + getResources().getDimensionPixelSize(DimenIds.scrubberBusyMargin);

        int[] busyCenters = centerVertically(busyView, maxChildHeight, height);
        busyView.layout(curLeft, busyCenters[0], curLeft + busyView.getMeasuredWidth(), busyCenters[1]);

        if (composeView.getVisibility() != View.GONE) {
            int[] addCenters = centerVertically(composeView, maxChildHeight, height);
            // Compose is pinned to the right edge, apart from the centered run.
            composeView.layout(width - composeView.getMeasuredWidth(), addCenters[0], width, addCenters[1]);
        }
    }

    /**
     * Aligns a band as tall as the tallest child with the container's bottom and centers the view
     * in it; with container 100, tallest child 60 and view 20, top is 100 - 20 = 80 and the view
     * spans 60 to 80.
     */
    private static int[] centerVertically(View view, int maxChildHeight, int containerHeight) {
        int top = containerHeight - (maxChildHeight - view.getMeasuredHeight()) / 2;
        return new int[] { top - view.getMeasuredHeight(), top };
    }

    @Override
    public boolean isOpaque() {
        // Not opaque, so whatever lies behind the bar is drawn first.
        return false;
    }

    public final void setNumberOfPages(int pages) {
        // Must run on the UI thread, like the other setters here.
        FlipboardManager.instance.assertUiThread("SectionScrubber:setNumberOfPages");
        if (pages != numberOfPages) {
            numberOfPages = pages;
            // The seek bar width depends on the page count, and reapplying currentPage rescales
            // its progress.
            seekBar.requestLayout();
            setPosition(currentPage);
        }
    }

    public final void setPosition(int position) {
        FlipboardManager.instance.assertUiThread("SectionScrubber:setPosition");
        // Scales the page index to progress: with 5 pages, page 2 gives 2 / 4 * 10000 = 5000.
        float relativePosition = 1.0f * position / (numberOfPages - 1);
        float yValue = relativePosition * seekBar.getMax();
        int roundedValue = Math.round(yValue);
        seekBar.setProgress(roundedValue);
        currentPage = position;
    }

    public final void setLoading(boolean loading) {
        FlipboardManager.instance.assertUiThread("SectionScrubber:setLoading");
        if (loading) {
            busyView.setVisibility(VISIBLE);
        } else {
            // Keep the space reserved while hidden.
            busyView.setVisibility(INVISIBLE);
        }
    }

    public final void setComposeVisible(boolean showing) {
        FlipboardManager.instance.assertUiThread("SectionScrubber:showCompose");
        if (showing) {
            composeView.setVisibility(VISIBLE);
        } else {
            // Keep the space reserved while hidden.
            composeView.setVisibility(INVISIBLE);
        }
    }

    public final void drawForPage(Canvas canvas, int pos) {
        FlipboardManager.instance.assertUiThread("SectionScrubber:drawForPage");

        // Paints the visible header, labels and compose view, then the seek bar; the busy view is
        // not painted.
        if (headerView.getVisibility() == View.VISIBLE) {
            canvas.save();
            canvas.translate(headerView.getLeft(), headerView.getTop());
            headerView.draw(canvas);
            canvas.restore();
        }

        if (startLabel.getVisibility() != View.GONE) {
            canvas.save();
            canvas.translate(startLabel.getLeft(), startLabel.getTop());
            startLabel.draw(canvas);
            canvas.restore();
        }

        if (endLabel.getVisibility() != View.GONE) {
            canvas.save();
            canvas.translate(endLabel.getLeft(), endLabel.getTop());
            endLabel.draw(canvas);
            canvas.restore();
        }

        if (composeView.getVisibility() != View.GONE) {
            canvas.save();
            canvas.translate(composeView.getLeft(), composeView.getTop());
            composeView.draw(canvas);
            canvas.restore();
        }

        // Moves the bar to pos for this drawing only and then restores the previous page, so the
        // live position and currentPage end unchanged.
        int previousPosition = currentPage;
        setPosition(pos);
        canvas.save();
        canvas.translate(seekBar.getLeft(), seekBar.getTop());
        seekBar.draw(canvas);
        setPosition(previousPosition);
        canvas.restore();
    }

    /**
     * setProgress calls made by setPosition have fromUser false, so they never notify the
     * listener.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress range is [0, seekBar.getMax()]
        if (fromUser) {
            // map to [0, numberOfPages - 1]
            double relativePosition = 1.0 * (numberOfPages - 1) / 10000 * progress;
            // quantized to a page index
            int newPage = (int) Math.round(relativePosition);
            // Dragging to progress 6300 with 5 pages gives 2.52, rounded to page 3. The listener
            // hears only page changes, and currentPage is not updated while no listener is set.
            if (scrubListener != null && newPage != currentPage) {
                currentPage = newPage;
                scrubListener.onPageSelected(currentPage);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the thumb asks the listener to refresh.
        if (scrubListener != null) {
            scrubListener.onRefresh();
        }
    }

    public final int getMaxChildHeight() {
        return maxChildHeight;
    }

    public final void setScrubListener(SectionPageListener2 listener) {
        this.scrubListener = listener;
    }

    public final void updateAudioButton() {
        if (AudioPlayer.instance != null) {
            Object[] args = {AudioPlayer.instance, AudioPlayer.instance.isPlaying()};
        }

        // The header is shown only while audio is playing.
        if (AudioPlayer.instance != null && AudioPlayer.instance.isPlaying()) {
            // The header keeps its space when hidden.
            AndroidUtil.setVisibility(headerView, View.VISIBLE);
        } else {
            AndroidUtil.setVisibility(headerView, View.INVISIBLE);
        }
    }
}
