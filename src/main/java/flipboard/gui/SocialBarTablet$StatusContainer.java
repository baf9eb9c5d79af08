package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import flipboard.app.DimenIds;
import flipboard.app.IdRes;

/**
 * Row that gives the status view whatever width its sibling views leave.
 */
public class SocialBarTablet$StatusContainer extends LinearLayout {
    private View statusView;
    private View rightView;
    private View leftView;
    private View actionBarView;
    private View shareButton;

    public SocialBarTablet$StatusContainer(Context context) {
        super(context);
    }

    public SocialBarTablet$StatusContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, so the siblings' measured widths read below are current.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);

        statusView = findViewById(IdRes.status_container);
        rightView = findViewById(IdRes.right_container);
        leftView = findViewById(IdRes.left_container);
        actionBarView = findViewById(IdRes.action_bar);
        shareButton = findViewById(IdRes.share_button);

        // A visible share button takes its own width plus its margin on both sides.
        if (shareButton.getVisibility() == View.VISIBLE) {
            width -= shareButton.getMeasuredWidth();
            width -= getResources().getDimension(DimenIds.share_button_margin) * 2;
        }

        // The status view gets the width left over by the other views.
        width -= leftView.getMeasuredWidth();
        width -= rightView.getMeasuredWidth();
        width -= actionBarView.getMeasuredWidth();


        // The status view is remeasured at exactly the remaining width and keeps the parent's
        // height spec.
        statusView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
