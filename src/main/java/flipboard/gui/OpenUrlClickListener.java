/*
 * Opens the stored URL with an ACTION_VIEW intent started from the prompt view's context.
 */
package flipboard.gui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenUrlClickListener implements View.OnClickListener {
    final ServicePromptView view;
    final String url;

    OpenUrlClickListener(ServicePromptView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        // If no installed app handles the URL, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        view.getContext().startActivity(intent);
    }
}
