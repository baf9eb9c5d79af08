package flipboard.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflater factory of the app's activities: framework views named without a package are made
 * here, looking in the usual packages in turn, instead of by the platform's own lookup, which
 * crashes on some devices. Anything else is left to the inflater.
 */
public final class LayoutFactory implements LayoutInflater.Factory2 {
    static final String[] PREFIXES = { "android.widget.", "android.view.", "android.webkit." };

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Dotted names are full class names. fragment, include and merge are tags the inflater
        // handles itself. Returning null hands all of these back to it.
        if (name.indexOf('.') >= 0 || name.equals("fragment") || name.equals("include") || name.equals("merge")) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String prefix : PREFIXES) {
            try {
                // createView throws ClassNotFoundException when the class is not in this package,
                // and the next package is tried.
                View view = inflater.createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // try the next package
            } catch (InflateException e) {
                // The class was found but could not be built. Other packages are not tried, and
                // the inflater is left to handle it.
                return null;
            }
        }
        // Not found in any package, so the inflater's own lookup runs.
        return null;
    }
}
