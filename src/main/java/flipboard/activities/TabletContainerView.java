/*
 * A full-size holder for the tablet detail screen's NoContentView, which contains a loading
 * indicator. showLoading makes the indicator visible; hideLoading passes false to the message
 * update and then hides the indicator. As in DetailActionBarContainerView, only this one child is
 * measured and laid out.
 */
package flipboard.activities;

import android.content.Context;
import android.view.View;

import flipboard.app.ColorResources;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.ContainerView;
import flipboard.gui.NoContentView;

final class TabletContainerView extends ContainerView {
    final DetailTabletActivity activity;
    private NoContentView noContentView;

    TabletContainerView(final DetailTabletActivity activity, Context context) {
        super(context);
        this.activity = activity;
        setBackgroundColor(getResources().getColor(ColorResources.background));
        View.inflate(context, LayoutRes.detailTabletNoContent, this);
        this.noContentView = (NoContentView) findViewById(IdRes.noContentView);
        noContentView.setMessageSource(activity.section);
    }

    final void showLoading() {
        noContentView.findViewById(IdRes.loadingIndicator).setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        // Shows the no-content message in place of the indicator.
        noContentView.updateMessage(false);
        // GONE also gives up the indicator's layout space, which INVISIBLE would keep.
        noContentView.findViewById(IdRes.loadingIndicator).setVisibility(View.GONE);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width, height);
        // The child takes exactly the full height, while the width spec passes through unchanged.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        this.noContentView.measure(widthMeasureSpec, heightSpec);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The child's bottom is the raw bottom coordinate, not bottom minus top.
        this.noContentView.layout(0, 0, right - left, bottom);
    }
}
