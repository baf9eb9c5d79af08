/*
 * Cancel-button handler that passes the clicked view to the fragment's listener; that listener is
 * not checked for null here, unlike on the creation path.
 */
package flipboard.activities;

import android.view.View;

final class CreateMagazineCancelListener implements View.OnClickListener {
    final CreateMagazineFragment fragment;

    CreateMagazineCancelListener(CreateMagazineFragment createMagazineFragment) {
        this.fragment = createMagazineFragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.listener.onCreateMagazineCanceled(v);
    }
}
