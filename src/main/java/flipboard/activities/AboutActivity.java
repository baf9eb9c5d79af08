/*
 * Shows the installed version name and code, and opens the help, terms or privacy URL from the
 * service config when the matching row is tapped. onCreate registers the activity itself as the
 * click listener of all three rows, and onClick picks the URL by the id of the clicked view.
 */
package flipboard.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.TextHost;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.util.AndroidUtil;
import flipboard.util.StringUtil;

/**
 * About screen: the app's version, with links to the help pages, the terms of use and the privacy
 * policy named in the config.
 */
public class AboutActivity extends FlipboardActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity; returning here skips building
        // a screen that is closing.
        if (isFinishing()) {
            return;
        }
        setContentView(LayoutRes.about);
        ((FLActionBar) findViewById(IdRes.action_bar)).configure(true, true);
        // Fallbacks shown if the package lookup fails: an empty name and code 0, so the text
        // becomes the label followed by " , 0".
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            activityLog.warn(e);
        }
        ((TextHost) findViewById(IdRes.about_version)).setText(StringUtil.format("%s %s, %d", getString(StringIds.version_label), versionName, Integer.valueOf(versionCode)));
        findViewById(IdRes.about_help).setOnClickListener(this);
        findViewById(IdRes.about_terms).setOnClickListener(this);
        findViewById(IdRes.about_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any other view, so a click from an unknown view opens nothing.
        String url = null;
        if (v.getId() == IdRes.about_help) {
            url = flipboardManager.getServiceConfig().helpUrl;
        } else if (v.getId() == IdRes.about_terms) {
            url = flipboardManager.getServiceConfig().termsOfUseUrl;
        } else if (v.getId() == IdRes.about_privacy) {
            url = flipboardManager.getServiceConfig().privacyPolicyUrl;
        }
        if (url != null) {
            // Only a configured URL is opened; a config field that is null makes the tap do
            // nothing.
            AndroidUtil.openUrl(this, url);
        }
    }

    @Override
    final String getPageId() {
        return "about";
    }
}
