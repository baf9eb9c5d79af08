package flipboard.gui;

import android.os.AsyncTask;

/**
 * Decodes the animated image of a bitmap view in the background.
 */
final class LoadMovieTask extends AsyncTask<Object, Object, Object> {
    final BitmapView view;

    LoadMovieTask(BitmapView view) {
        this.view = view;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Runs off the main thread, so loadMovie must not change views itself.
        view.loadMovie();
        // Nothing is returned; the task is run only for its side effect.
        return null;
    }
}
