/*
 * Runnable that looks up the account for a stream id in a SectionStore and, when one exists,
 * inserts a new section built from that account's info. The section is flagged to need a refresh.
 */
package flipboard.sstream;

import flipboard.service.Account;
import flipboard.service.Section;
import flipboard.service.SectionStore;

final class StreamLoadTask implements Runnable {
    final SstreamBroadcastReceiver receiver;
    final SectionStore manager;
    final String streamID;

    StreamLoadTask(SstreamBroadcastReceiver receiver, SectionStore manager, String streamID) {
        this.receiver = receiver;
        this.manager = manager;
        this.streamID = streamID;
    }

    @Override
    public final void run() {
        Account account = manager.getAccount(streamID);
        // An unknown stream id gives a null account, and the task then does nothing.
        if (account != null) {
            Section sectionInfo = new Section(account.getInfo());
            // Set before insertion so the stored section already carries the flag.
            sectionInfo.setRefreshNeeded(true);
            manager.insertSection(sectionInfo);
        }
    }

}
