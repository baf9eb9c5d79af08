/*
 * Ignores the result value and posts OpenSectionRunnable to the main thread through the owner's
 * appService.
 */
package flipboard.gui.section;

import flipboard.util.Callback;

final class RefreshCallback implements Callback<Object> {
    final SectionFragment2 owner;

    RefreshCallback(SectionFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result) {
        owner.appService.runOnMainThread(new OpenSectionRunnable(this));
    }
}
