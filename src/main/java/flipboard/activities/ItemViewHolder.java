/*
 * Holds a drop-down row's label and selection indicator so that CategoryAdapter can reuse them
 * from the view tag.
 */
package flipboard.activities;

import android.view.View;
import android.widget.TextView;

final class ItemViewHolder {
    TextView label;
    View container;
}
