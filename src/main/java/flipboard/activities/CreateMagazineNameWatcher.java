/*
 * Text watcher that keeps the save button enabled only while the title field holds at least one
 * character.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class CreateMagazineNameWatcher implements TextWatcher {
    final CreateMagazineFragment fragment;

    CreateMagazineNameWatcher(CreateMagazineFragment createMagazineFragment) {
        this.fragment = createMagazineFragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        ;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        ;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Reads titleField rather than the Editable passed in, so it only makes sense on that
        // field; a title of only spaces still enables saving.
        this.fragment.saveButton.setEnabled(this.fragment.titleField.getText().length() > 0);
    }
}
