/*
 * Every callback of this text watcher is empty, so registering it on a field changes nothing about
 * the form's state or its save button.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class CreateMagazineEmptyWatcher implements TextWatcher {
    final CreateMagazineFragment fragment;

    CreateMagazineEmptyWatcher(CreateMagazineFragment createMagazineFragment) {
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
        ;
    }
}
