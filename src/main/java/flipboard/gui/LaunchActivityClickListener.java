/*
 * Opens a section in a new activity from a tablet social bar, then finishes the current activity
 * with a custom transition.
 */
package flipboard.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import flipboard.app.AnimRes;
import flipboard.service.Section;

final class LaunchActivityClickListener implements View.OnClickListener {
    final SocialBarTablet bar;
    final Section source;
    final Bundle bundle;

    LaunchActivityClickListener(SocialBarTablet bar, Section source, Bundle bundle) {
        this.bar = bar;
        this.source = source;
        this.bundle = bundle;
    }

    @Override
    public final void onClick(View v) {
        // The bar's context must be an Activity, or this cast throws.
        Activity activity = (Activity) bar.getContext();
        Intent intent = source.createIntent(activity, bundle);
        intent.putExtra("launched_by_flipboard_activity", false);
        activity.startActivity(intent);
        // overridePendingTransition must follow startActivity to take effect on that launch.
        activity.overridePendingTransition(AnimRes.enter_transition, AnimRes.exit_transition);
        activity.finish();
    }
}
