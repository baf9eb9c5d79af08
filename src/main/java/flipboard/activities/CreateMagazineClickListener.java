/*
 * Save-button handler that calls the fragment's saveMagazine on every tap; the save logic itself
 * lives in the fragment.
 */
package flipboard.activities;

import android.view.View;

final class CreateMagazineClickListener implements View.OnClickListener {
    final CreateMagazineFragment fragment;

    CreateMagazineClickListener(CreateMagazineFragment createMagazineFragment) {
        this.fragment = createMagazineFragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.saveMagazine();
    }
}
