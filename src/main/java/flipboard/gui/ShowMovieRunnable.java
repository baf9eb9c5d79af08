package flipboard.gui;

import android.graphics.Movie;

/**
 * Shows a decoded movie, unless the view was reset since the decode started.
 */
final class ShowMovieRunnable implements Runnable {
    final BitmapView view;
    final int generation;
    final Movie movie;

    ShowMovieRunnable(BitmapView view, int generation, Movie movie) {
        this.view = view;
        this.generation = generation;
        this.movie = movie;
    }

    @Override
    public final void run() {
        // A different generation means the view was reset, so the stale movie is dropped.
        if (view.generation.get() == generation) {
            view.setMovie(movie);
        }
    }
}
