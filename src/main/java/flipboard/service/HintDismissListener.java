/*
 * A click on the hint's view closes the popup it was built with, and does nothing else.
 */
package flipboard.service;

import android.view.View;
import android.widget.PopupWindow;

final class HintDismissListener implements View.OnClickListener {
    final PopupWindow popup;

    HintDismissListener(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.dismiss();
    }
}
