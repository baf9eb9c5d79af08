/*
 * An AsyncTask whose background step creates two condensed faces from the app's font assets and
 * three serif styles from the system serif family, storing each in a manager field. It has no
 * result and no main-thread step.
 */
package flipboard.service;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;

/**
 * Loads the faces that are not needed for the first screen. They stay null until this has run.
 */
final class LoadFontsTask extends AsyncTask<Object, Object, Object> {
    final FlipboardManager manager;
    final AssetManager assets;

    LoadFontsTask(FlipboardManager manager, AssetManager assets) {
        this.manager = manager;
        this.assets = assets;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The fields are set one after another, so other threads can see the first faces set while
        // later ones are still null.
        manager.lightTypeface = Typeface.createFromAsset(assets, "fonts/HelveticaNeueLTW1G-LtCn.otf");
        manager.boldTypeface = Typeface.createFromAsset(assets, "fonts/HelveticaNeueLTW1G-BdCn.otf");
        manager.normalSerifTypeface = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
        manager.boldSerifTypeface = Typeface.create(Typeface.SERIF, Typeface.BOLD);
        manager.normalItalicSerifTypeface = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
        return null;
    }
}
