package flipboard.activities;

import flipboard.gui.dialog.LoadingDialog;
import flipboard.service.ServiceEvent;
import flipboard.util.Observer;

final class ContentGuideSwitchCallback implements Observer {
    final ContentGuideAdapter adapter;
    final LoadingDialog progressDialog;

    ContentGuideSwitchCallback(final ContentGuideAdapter a, final LoadingDialog progressDialog) {
        adapter = a;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onChange(final Object observable, final Object data, final Object extra) {
        final ServiceEvent status = (ServiceEvent) data;
        adapter.activity.flipboardManager.runOnMainThread(new ContentGuideSwitchResultTask(this, status));
    }
}
