/*
 * Bound service that exchanges Android Messenger messages with client apps. Incoming messages go
 * to an IncomingHandler, and sendReply returns results to a client's Messenger. The clients list
 * and the clientParams map, both keyed by client Messenger, are shared with the callback classes,
 * which check clients before sending late replies. The feeds file is fetched again on each bind.
 */
package flipboard.remoteservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Service for allowing applications to interface with Flipboard Library API methods
 */
public class MessengerService extends Service {

    public static AppLog LOG = AppLog.getLogger("library server");

    ArrayList<Messenger> clients = new ArrayList<Messenger>(1);;

    HashMap<Messenger, Bundle> clientParams = new HashMap<Messenger, Bundle>();

    final Messenger messenger = new Messenger(new IncomingHandler(this));
    /**
     * Null until the first onBind; FeedsFileCallback removes itself from this file's listeners
     * after it runs.
     */
    RemoteWatchedFile feedsFile;

    // Sends the result for the given response key back to the client
    static void sendReply(MessengerService service, String responseKey, boolean result, Messenger replyTo, String errorMessage) {
        // Must run on the main thread, which is why SectionUpdateListener posts its result there
        // first. Replies use message code 3 and carry the service's own messenger as replyTo. They
        // add errorMessage only when result is false.
        FlipboardManager.instance.assertUiThread("MessengerService:reply");
        try {
            Message message = Message.obtain(null, 3);
            message.replyTo = service.messenger;
            Bundle bundle = new Bundle();
            bundle.putString("responseKey", responseKey);
            bundle.putBoolean("result", result);
            if (!result) {
                bundle.putString("errorMessage", errorMessage);
            }
            message.setData(bundle);
            replyTo.send(message);
        } catch (RemoteException e) {
            LOG.warn("Message not recieved");
            AppLog.MAIN.warn(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        feedsFile = FlipboardManager.instance.getSectionFetcher("externalLibraryFeeds.json", null);
        return messenger.getBinder();
    }

}
