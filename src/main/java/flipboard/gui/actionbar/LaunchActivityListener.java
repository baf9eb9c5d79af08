/*
 * On click, builds an intent from the section for the action bar's activity using the stored
 * extras, and marks it with launched_by_flipboard_activity set to false. It then starts the intent
 * with the launch animations and finishes the current activity.
 */
package flipboard.gui.actionbar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import flipboard.app.AnimRes;
import flipboard.service.Section;

final class LaunchActivityListener implements View.OnClickListener {
    final FLActionBar actionBar;
    final Bundle extras;
    final Section intentFactory;

    LaunchActivityListener(FLActionBar actionBar, Section section, Bundle bundle) {
        this.actionBar = actionBar;
        this.intentFactory = section;
        this.extras = bundle;
    }

    public final void onClick(View view) {
        Intent intent = this.intentFactory.createIntent(this.actionBar.activity, this.extras);
        intent.putExtra("launched_by_flipboard_activity", false);
        this.actionBar.activity.startActivity(intent);
        // overridePendingTransition has to follow startActivity to apply to the transition it
        // starts.
        this.actionBar.activity.overridePendingTransition(AnimRes.launchEnter, AnimRes.launchExit);
        this.actionBar.activity.finish();
    }
}
