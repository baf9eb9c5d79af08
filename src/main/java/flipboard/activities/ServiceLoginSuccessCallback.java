package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.Observer;

final class ServiceLoginSuccessCallback implements Observer {
    final ServiceLoginActivity activity;

    ServiceLoginSuccessCallback(ServiceLoginActivity serviceLoginActivity) {
        this.activity = serviceLoginActivity;
    }

    // Opens the signed-in section when requested, then closes the login screen.
    static void openSectionAndFinish(ServiceLoginSuccessCallback callback) {
        if (callback.activity.openSectionAfterLogin) {
            Activity activity = callback.activity;
            Bundle bundle = new Bundle();
            bundle.putString("source", "serviceSignIn");
            bundle.putString("serviceIdentifier", callback.activity.serviceId);
            // The section intent carries the source tag and the service id, and the extra added
            // next asks the section to update if needed.
            Intent intent = callback.activity.section.createIntent(activity, bundle);
            intent.putExtra("update_section_if_needed", true);
            activity.startActivity(intent);
        }
        // The login screen finishes whether or not a section was opened.
        callback.activity.finish();
    }

    @Override
    public final void onChange(Object sender, Object section, Object argument) {
        // The sender must be the manager and the second argument a Section; any other type throws
        // ClassCastException on the cast.
        FlipboardManager flipboardManager = (FlipboardManager) sender;
        flipboardManager.runOnMainThread(new ServiceLoginUpgradeRunnable(this, (Section) section, flipboardManager));
    }
}
