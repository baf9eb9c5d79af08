/*
 * Drives the messenger service the way an outside app would, without a real binding: the service
 * is built and created through Robolectric, and its binder is wrapped in a Messenger, while
 * replies return to a Messenger whose main-looper handler only collects each message's data
 * bundle. The caller registers its package with message 1, asks for the news feed with message 3,
 * then reads the stored items through the content provider using the same four values. It then
 * repeats the request without a content type and queries with no arguments, and checks that both
 * come back empty or refused. Replies and query results are read only after each AppDriver.settle
 * call.
 */
package flipboard.remoteservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import flipboard.app.AppDriver;
import flipboard.app.TestApplication;

/**
 * Job 8: an outside app asks the messenger service for the news category's feed, then reads
 * its items through the content provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OutsideCallerTest {

    @After
    public void tearDown() {
        // Runs after each test even when it fails, so whatever TestApplication.reset clears does
        // not carry over into the next test.
        TestApplication.reset();
    }

    @Test
    public void feedRequestIsAnsweredAndItsItemsCanBeQueried() throws RemoteException {
        // Filled in arrival order by the handler below; the asserts count every reply, error
        // replies included.
        final List<Bundle> replies = new ArrayList<Bundle>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.getData());
            }
        });
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), MessengerService.class);
        // onBind is called directly, so the test holds the service's Messenger itself; the same
        // intent is used to build the service and as the onBind argument.
        Messenger service = new Messenger(Robolectric.buildService(MessengerService.class, bind).create().get().onBind(bind));

        // Message 1 with replyTo registers the client and its package name; since exactly one
        // reply is expected after the feed request, registering draws no reply.
        Message register = Message.obtain(null, 1);
        register.replyTo = client;
        Bundle app = new Bundle();
        app.putString("AppPackageName", "com.example.reader");
        register.setData(app);
        service.send(register);
        // the service fetches its category-to-section table when bound; ask once it has it
        AppDriver.settle(3000);

        Message request = Message.obtain(null, 3);
        request.replyTo = client;
        Bundle params = new Bundle();
        params.putString("categoryId", "news");
        params.putString("language", "en");
        params.putString("country", "US");
        params.putString("contentType", "TEXT");
        request.setData(params);
        service.send(request);
        AppDriver.settle(5000);

        assertEquals(replies.toString(), 1, replies.size());
        // The key joins categoryId, country and contentType with underscores and leaves out
        // language: news, US, TEXT gives news_US_TEXT.
        assertEquals("news_US_TEXT", replies.get(0).getString("responseKey"));
        // errorMessage is the failure text shown if result is false.
        assertTrue(replies.get(0).getString("errorMessage"), replies.get(0).getBoolean("result"));

        // The selection arguments follow the request's fields in order: category, language,
        // country, content type; projection and selection are null.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(FLFeedItemContentProvider.CONTENT_URI,
                null, null, new String[]{"news", "en", "US", "TEXT"}, null);
        List<String> ids = new ArrayList<String>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndex("_id")));
        }
        cursor.close();
        // Checks only that news-1 is present, so other items in the feed do not fail the test.
        assertTrue(ids.toString(), ids.contains("news-1"));

        // a request without a content type is turned down, and a query without its arguments finds nothing
        params.remove("contentType");
        Message bare = Message.obtain(null, 3);
        bare.replyTo = client;
        bare.setData(params);
        service.send(bare);
        AppDriver.settle(1000);
        // Exactly one new reply, so the invalid request is answered rather than dropped.
        assertEquals(replies.toString(), 2, replies.size());
        assertEquals("INVALID_ARGUMENTS", replies.get(1).getString("errorMessage"));
        // A query with no selection arguments at all returns an empty cursor, even though the news
        // feed was stored above.
        Cursor none = RuntimeEnvironment.getApplication().getContentResolver().query(FLFeedItemContentProvider.CONTENT_URI,
                null, null, null, null);
        assertEquals(0, none.getCount());
        none.close();
    }
}
