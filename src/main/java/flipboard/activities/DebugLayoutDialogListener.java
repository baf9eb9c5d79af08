package flipboard.activities;

import android.content.Intent;

import flipboard.gui.dialog.ActionCallback;

/**
 * Dialog action that opens the debug layout screen whichever item is chosen; the index is ignored.
 */
final class DebugLayoutDialogListener extends ActionCallback {
    final SectionTabletActivity activity;

    DebugLayoutDialogListener(SectionTabletActivity sectionTabletActivity) {
        this.activity = sectionTabletActivity;
    }

    @Override
    public final void onListItemClicked(android.support.v4.app.DialogFragment dialog, int i) {
        this.activity.startActivity(new Intent(this.activity, DebugLayoutActivity.class));
    }
}
