/*
 * One row of ContentGuideAdapter. It wraps an EditionInfo, copies that edition's selected flag
 * and, when the flag is set, registers itself as the adapter's selectedItem.
 */
package flipboard.activities;

import flipboard.model.EditionInfo;

final class LanguageItem {
    EditionInfo language;
    boolean selected;
    final ContentGuideAdapter adapter;

    LanguageItem(final ContentGuideAdapter a, final EditionInfo e) {
        adapter = a;
        selected = false;
        language = e;
        // If several editions are flagged, the last one constructed ends up as selectedItem.
        selected = language.selected;
        if (selected) {
            adapter.selectedItem = this;
        }
    }

    final String getDisplayName() {
        // A null edition name displays as an empty string.
        String name = "";
        if (language.name != null) {
            name = language.name;
        }
        return name;
    }
}
