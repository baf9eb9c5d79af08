package flipboard.activities;

import flipboard.service.FlipboardManager;
import flipboard.service.OperationResult;
import flipboard.util.Observer;

final class UpdateAccountCallback implements Observer {

    final UpdateAccountClickListener2 adapter;

    UpdateAccountCallback(final UpdateAccountClickListener2 a) {
        adapter = a;
    }

    @Override
    public final void onChange(final Object observable, final Object data, final Object extra) {
        // Assumes the observable is the FlipboardManager and the data a OperationResult. The result is
        // handled on the main thread.
        FlipboardManager s = (FlipboardManager) observable;
        OperationResult result = (OperationResult) data;
        s.runOnMainThread(new UpdateAccountResultTask(this, result, extra));
    }
}
