/*
 * Shows a learn-more light box dialog when the prompt's button is clicked.
 */
package flipboard.gui;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.LightBoxFragment;
import flipboard.activities.LightBoxType;

final class LearnMoreClickListener implements View.OnClickListener {
    final SectionView section;
    final SectionPromptView prompt;

    LearnMoreClickListener(SectionPromptView prompt, SectionView section) {
        this.prompt = prompt;
        this.section = section;
    }

    @Override
    public final void onClick(View v) {
        LightBoxFragment lightBox = new LightBoxFragment();
        lightBox.setLightBoxType(LightBoxType.learn_more);
        // Requires the prompt's section context to be a FlipboardActivity; the fragment is shown
        // under the tag light_box.
        lightBox.show(((FlipboardActivity) prompt.section.context).getSupportFragmentManager(), "light_box");
    }
}
