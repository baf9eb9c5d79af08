/*
 * Shows at most one startup notice on a resumed activity, checking in a fixed order: tablet
 * upgrade, device date, a China locale on a non-China release, and poor performance. A check
 * applies only if the activity's tryShowNotice or tryShowWarning accepts that key. Each branch
 * that is entered returns, so later checks are skipped. Every dialog shown is paired with a usage
 * event.
 */
package flipboard.activities;

import android.content.SharedPreferences;

import flipboard.app.FlipboardApplication;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

final class StartupNoticeRunnable implements Runnable {
	final FlipboardActivity activity;

	StartupNoticeRunnable(FlipboardActivity flipboardactivity) {
        activity = flipboardactivity;
    }

	@Override
	public final void run() {
        // If the activity is not in front, the notice is deferred through FlipboardActivity
        // instead of shown.
        if (!activity.resumed) {
            FlipboardActivity.deferStartupNotice();
            return;
        }
        if (FlipboardApplication.instance.upgradedToTablet && activity.tryShowNotice("tabletUpgrade")) {
            ConfirmDialog dialog5 = new ConfirmDialog();
            dialog5.setTitle(StringIds.tabletUpgradeTitle);
            dialog5.setPositiveButton(StringIds.okButton);
            dialog5.setMessage(StringIds.tabletUpgradeMessage);
            dialog5.setCancelable(false);
            dialog5.show(activity.getSupportFragmentManager(), "upgrade");
            UsageEvent usageevent4 = new UsageEvent("tabletupgradenotice");
            usageevent4.submit();
            return;
        }
        // The usage reason records a false isPastBuildCutoff as the device date not being set.
        if (!FlipboardApplication.instance.isPastBuildCutoff() && activity.tryShowWarning("date")) {
            ConfirmDialog dialog4 = new ConfirmDialog();
            dialog4.setPositiveButton(StringIds.okButton);
            dialog4.setMessage(StringIds.dateNotSetMessage);
            dialog4.show(activity.getSupportFragmentManager(), "date");
            UsageEvent usageevent3 = new UsageEvent("incompatible");
            usageevent3.set("reason", "date not set");
            usageevent3.submit();
            return;
        }
        if (!FlipboardManager.isChinaRelease && FlipboardManager.instance.isChinaLocale() && activity.tryShowWarning("china")) {
            SharedPreferences prefs = FlipboardManager.instance.prefs;
            // Example: stored counts 0 and 1 show the dialog and save 1 and 2. From 2 on nothing
            // is shown, yet the branch still returns, so the performance check is skipped.
            int displayCount = prefs.getInt("state_not_optimized_for_china_displayed", 0);
            if (displayCount < 2) {
                AndroidUtil.apply(prefs.edit().putInt("state_not_optimized_for_china_displayed", displayCount+1));
                ConfirmDialog dialog3 = new ConfirmDialog();
                String message = activity.getResources().getString(StringIds.chinaNoticeMessage);
                String url = FlipboardManager.instance.getServiceConfig().chinaUrl;
                // Only when the config has a link does the dialog get a title, the link hint, a
                // Cancel button and the ChinaLinkCallback listener; otherwise it is a plain
                // message with OK.
                if (url != null) {
                    message += " " + activity.getResources().getString(StringIds.chinaNoticeLinkHint);
                    dialog3.setTitle(activity.getString(StringIds.chinaNoticeTitle));
                    dialog3.setListener(new ChinaLinkCallback(this, url));
                    dialog3.setPositiveButton(StringIds.okButton);
                    dialog3.setNegativeButton(StringIds.cancelButton);
                } else {
                    dialog3.setPositiveButton(StringIds.okButton);
                }
                dialog3.setMessage(message);
                dialog3.show(activity.getSupportFragmentManager(), "china");
                UsageEvent usageevent2 = new UsageEvent("incompatible");
                usageevent2.set("reason", "not optimized for china");
                usageevent2.submit();
            }
            return;
        }
        if (!FlipboardApplication.instance.isPerformanceOk() && activity.tryShowWarning("compat")) {
            ConfirmDialog dialog2 = new ConfirmDialog();
            dialog2.setPositiveButton(StringIds.okButton);
            dialog2.setMessage(StringIds.incompatibleMessage);
            dialog2.show(activity.getSupportFragmentManager(), "incompatible");
            UsageEvent usageevent1 = new UsageEvent("incompatible");
            usageevent1.set("reason", "not compatible");
            usageevent1.submit();
            return;
        }
    }
}
