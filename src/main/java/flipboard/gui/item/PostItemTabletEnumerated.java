package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.TextHost;

/**
 * Post on a ranked page (most emailed): the post with its rank beside the title.
 */
public final class PostItemTabletEnumerated extends PostItemTablet {
    public static final int LAYOUT_RES = LayoutRes.post_item_tablet_enumerated;

    private TextHost numberView;

    public PostItemTabletEnumerated(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        numberView = (TextHost) findViewById(IdRes.item_number);
    }

    /**
     * Shows the rank; ranks count from 1.
     */
    public final void setNumber(int number) {
        // numberView is set in onFinishInflate, so this works only once the view is inflated.
        numberView.setText(String.valueOf(number));
    }
}
