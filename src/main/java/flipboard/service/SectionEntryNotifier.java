/*
 * Runnable that tells the manager's web view a section is being entered: it loads a javascript:
 * URL calling willEnterSection with the section's raw ID, feed type, the app's client type and the
 * meta link.
 */
package flipboard.service;

import flipboard.util.StringUtil;

final class SectionEntryNotifier implements Runnable {

    final AdManager manager;
    final Section section;

    SectionEntryNotifier(AdManager adManager, Section section) {
        this.manager = adManager;
        this.section = section;
    }

    @Override
    public final void run() {
        AdManager adManager = this.manager;
        String format = "javascript:FLDefaultAdManager.willEnterSection('%s', '%s', '%s', '%s');";
        // Argument order must match the four quoted %s placeholders in the script call.
        Object[] objArr = new Object[4];
        objArr[0] = this.section.getRawSectionId();
        objArr[1] = this.section.getFeedType();
        objArr[2] = this.manager.app.clientType;
        objArr[3] = this.section.getMetaLink();
        adManager.webView.loadUrl(StringUtil.format(format, objArr));
    }
}
