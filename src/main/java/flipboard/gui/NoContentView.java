/*
 * Chooses the message for an empty section: a no-network message when offline, a loading message
 * with a busy spinner while updating, and otherwise the section's own empty message or a default
 * one. The spinner is hidden in every state except loading.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.io.NetworkStatus;
import flipboard.service.Section;

public class NoContentView extends LinearLayout {
    private TextView messageView;
    private FLBusyView busyView;
    private Section messageSource;

    public NoContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void setMessageSource(Section section) {
        messageSource = section;
    }

    public final void updateMessage(boolean updating) {
        // Views are looked up on every call, so this works only after inflation; the busy view may
        // be absent.
        messageView = (TextView) findViewById(IdRes.emptyMessage);
        busyView = (FLBusyView) findViewById(IdRes.emptyBusy);
        if (!NetworkStatus.Connectivity.isConnected()) {
            // There is no network: tell the user
            messageView.setText(StringIds.noNetwork);
            if (busyView != null) {
                busyView.setVisibility(GONE);
            }
        } else {
            // The branch for online and not updating reads the section, so setMessageSource must
            // have been called before.
            if (updating) {
                // Section is empty and we're presumably updating it: show busy spinner
                messageView.setText(StringIds.loading);
                if (busyView != null) {
                    busyView.setVisibility(VISIBLE);
                }
            } else {
                // Use the string from the section if there is one
                if (messageSource.getEmptyMessage() != null) {
                    messageView.setText(messageSource.getEmptyMessage());
                } else {
                    // default message
                    messageView.setText(StringIds.noContent);
                }
                if (busyView != null) {
                    busyView.setVisibility(GONE);
                }
            }
        }
    }
}
