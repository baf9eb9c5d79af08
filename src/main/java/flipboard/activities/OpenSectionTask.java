/*
 * Runnable that resolves the given section against the user session and opens the result in the
 * drawer activity. The open is tagged with the source "contentGuide".
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;

final class OpenSectionTask implements Runnable {
    final ContentDrawerActivity activity;
    final Section section;

    OpenSectionTask(ContentDrawerActivity contentDrawerActivity, Section section) {
        activity = contentDrawerActivity;
        this.section = section;
    }

    @Override
    public final void run() {
        // Resolution happens when the task runs, with the flag set to true, and the resolved
        // section, not the passed one, is opened.
        Section resolved = FlipboardManager.instance.getUserSession().resolveSection(section, true);
        Bundle args = new Bundle();
        args.putString("source", "contentGuide");
        activity.openSection(resolved, args);
    }
}
