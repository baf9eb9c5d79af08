package flipboard.activities;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of settings rows. The section itself is the header row of the list.
 */
final class SettingsSection extends SettingsItem {
    /**
     * Rows grouped under this header. The header row's own onClick does nothing.
     */
    final List<SettingsItem> items = new ArrayList<SettingsItem>();

    SettingsSection(SettingsActivity activity, String title) {
        super(activity, title);
    }
}
