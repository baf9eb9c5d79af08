/*
 * Opens a learn_more light box, tagged "light_box", through the support fragment manager. The
 * owner's context must be the activity type it is cast to, or the click fails.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.LightBoxFragment;
import flipboard.activities.LightBoxType;

final class LearnMoreClickListener implements View.OnClickListener {
    final FollowProfileView owner;

    LearnMoreClickListener(FollowProfileView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        LightBoxFragment lightBoxDialog = new LightBoxFragment();
        lightBoxDialog.setLightBoxType(LightBoxType.learn_more);
        lightBoxDialog.show(((FlipboardActivity) owner.getContext()).getSupportFragmentManager(), "light_box");
    }
}
