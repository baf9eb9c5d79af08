/*
 * Puts the follow-profile page in place once a profile section turns out to have no groups. It
 * binds the view to the owner's section, then replaces the pager's first page with it.
 */
package flipboard.gui.section;

final class AddProfileRunnable implements Runnable {
    final ApplyGroupsRunnable updater;
    final FollowProfileView profileView;

    AddProfileRunnable(ApplyGroupsRunnable updater, FollowProfileView profileView) {
        this.updater = updater;
        this.profileView = profileView;
    }

    @Override
    public final void run() {
        profileView.bindSection(updater.loader.owner.section);
        updater.loader.owner.getSectionView().replaceFlippableView(0, profileView);
    }
}
