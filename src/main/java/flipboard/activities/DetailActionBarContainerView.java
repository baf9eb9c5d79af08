/*
 * A full-size view for a detail screen that has nothing to show. It inflates a layout holding an
 * action bar and a NoContentView, points the NoContentView at the activity's section, and lets
 * callers pass true or false to its message update. Measuring and layout handle only the
 * NoContentView.
 */
package flipboard.activities;

import android.content.Context;
import android.view.View;

import flipboard.app.ColorResources;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.ContainerView;
import flipboard.gui.NoContentView;
import flipboard.gui.actionbar.FLActionBar;

final class DetailActionBarContainerView extends ContainerView {
    private FLActionBar actionBar;
    private NoContentView noContentView;
    final DetailActivity activity;

    DetailActionBarContainerView(final DetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
        setBackgroundColor(getResources().getColor(ColorResources.background));
        View.inflate(context, LayoutRes.detailNoContent, this);
        this.actionBar = (FLActionBar) findViewById(IdRes.actionBar);
        this.actionBar.configure(true, false);
        this.noContentView = (NoContentView) findViewById(IdRes.noContentView);

        noContentView.setMessageSource(activity.section);
    }

    final void showNoContent() {
        noContentView.updateMessage(true);
    }

    final void hideNoContent() {
        noContentView.updateMessage(false);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width, height);
        // The child is forced to the full height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        this.noContentView.measure(widthMeasureSpec, heightSpec);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The child gets the parent's width, but its bottom is the raw bottom coordinate: bounds
        // of 0,100,720,1280 lay it out at 0,0,720,1280.
        this.noContentView.layout(0, 0, right - left, bottom);
    }
}
