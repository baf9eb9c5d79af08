package flipboard.activities;

import android.content.DialogInterface;

/**
 * Cancel listener for the section dialog; cancelling the dialog has no further effect.
 */
final class SectionCancelListener implements DialogInterface.OnCancelListener {
    final SectionActivity activity;

    SectionCancelListener(SectionActivity sectionActivity) {
        this.activity = sectionActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
