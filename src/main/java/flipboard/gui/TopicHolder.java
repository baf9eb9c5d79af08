/*
 * Holds references to a topic row's child views, including its header container.
 */
package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;

final class TopicHolder {
    ViewGroup headerContainer;
    View divider;
    FLImageView image;
    TextHost text;
}
