/*
 * Click listener for a service prompt whose onClick does nothing.
 */
package flipboard.gui;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final ServicePromptView promptView;

    NoOpClickListener(ServicePromptView promptView) {
        this.promptView = promptView;
    }

    @Override
    public final void onClick(View view) {
    }
}
