package flipboard.gui;

import android.view.View;

/**
 * The "add" part of a drawer row opens the row like tapping it.
 */
final class AddNewClickListener implements View.OnClickListener {
    final ContentDrawerAdapter adapter;

    AddNewClickListener(ContentDrawerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Delegates to the row-tap handling, so both taps behave alike.
        RowClickListener.clickRow(v);
    }
}
