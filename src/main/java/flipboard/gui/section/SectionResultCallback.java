/*
 * Passes the outcome of a section request to the main thread: success hands the response's result
 * string and meta map to a ShareTask, and failure runs an error dialog task. The error message
 * itself is not used.
 */
package flipboard.gui.section;

import flipboard.gui.dialog.ProgressDialogBuilder;
import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

final class SectionResultCallback implements ResultCallback {

    final SectionFragment2 fragment;
    final ProgressDialogBuilder callback;
    final boolean refresh;

    SectionResultCallback(SectionFragment2 fragment, ProgressDialogBuilder callback, boolean refresh) {
        this.fragment = fragment;
        this.callback = callback;
        this.refresh = refresh;
    }

    @Override
    public final void onSuccess(JsonMap map) {
        String result = map.getString("result");
        JsonMap meta = map.getMap("meta");
        fragment.appService.runOnMainThread(new ShareTask(this, meta, result));
    }

    @Override
    public final void onError(String errorMessage) {
        fragment.appService.runOnMainThread(new ErrorDialogTask(this));
    }
}
