package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds references to a topic row's child views.
 */
final class TopicHolder {

    ViewGroup rootView;
    View divider;
    FLImageView imageView;
    TextHost titleView;
}
