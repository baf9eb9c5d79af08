/*
 * Builds the settings row that shows the installed package's version name and code after a
 * localized label, and opens the about screen when the row is tapped.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import flipboard.app.StringIds;
import flipboard.util.StringUtil;

final class AppVersionSettingsItem extends SettingsItem {
    final SettingsActivity activity;

    AppVersionSettingsItem(SettingsActivity settingsActivity, String title) {
        super(settingsActivity, title);
        this.activity = settingsActivity;
    }

    /**
     * Reads the package's own info. If the lookup throws, the exception is logged and the text
     * falls back to an empty name and code 0. For example, name "4.1" and code 1234 give "<label>
     * 4.1, 1234".
     */
    @Override
    final String getText() {
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo packageInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FlipboardActivity.activityLog.warn(e);
        }
        return StringUtil.format("%s %s, %d", this.activity.getString(StringIds.version_label), versionName, Integer.valueOf(versionCode));
    }

    @Override
    public final void onClick() {
        this.activity.startActivity(new Intent(this.activity, AboutActivity.class));
    }
}
