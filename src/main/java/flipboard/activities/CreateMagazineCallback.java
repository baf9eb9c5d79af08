/*
 * Notified by the create-magazine screen when a magazine is created or the form is cancelled.
 */
package flipboard.activities;

import android.view.View;

import flipboard.model.Magazine;

public interface CreateMagazineCallback {
    public void onMagazineCreated(Magazine magazine);

    public void onCreateMagazineCanceled(View view);
}
