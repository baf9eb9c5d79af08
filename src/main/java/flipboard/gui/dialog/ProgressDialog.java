package flipboard.gui.dialog;

import android.content.Context;

/**
 * Titled dialog with a progress bar from 0 to 100 percent; back cancels it.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context, String title) {
        super(context);
        setTitle(title);
        setProgressStyle(STYLE_HORIZONTAL);
        setIndeterminate(false);
        setMax(100);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public final void setProgressPercent(int percent) {
        // Clamped to the 0..100 range set by setMax: 130 shows as 100 and -5 as 0.
        setProgress(Math.max(0, Math.min(100, percent)));
    }
}
