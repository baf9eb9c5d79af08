/*
 * Opens a social login URL in whatever app handles ACTION_VIEW, adding a from parameter to the
 * link first.
 */
package flipboard.gui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import flipboard.util.AppLog;

final class OpenSocialLoginClickListener implements View.OnClickListener
    {
        final ServicePromptView view;
        final String url;

        OpenSocialLoginClickListener(ServicePromptView view, String url) {
            this.view = view;
            this.url = url;
        }

        @Override
        public final void onClick(View v) {
            Uri uri = null;
            try {
                // The suffix begins with an ampersand, so the URL is expected to carry a query
                // string already; parse failures are only logged.
                uri = Uri.parse(this.url + "&from=usageSocialLoginOriginFSS");
            } catch (Throwable t) {
                AppLog.MAIN.warn(t);
            }

            if (uri == null) {
                Uri.parse(this.url);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            view.getContext().startActivity(intent);
        }
    }
