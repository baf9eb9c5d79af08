/*
 * Serves feed items to other apps as a read-only content provider under the
 * flipboard.remoteservice.feeds authority. query checks four selection arguments, resolves them to
 * a section identifier through SectionLookup and records a usage event. For the collection URI it
 * then passes a MatrixCursor, together with the query string, to a FeedItemCursorFiller run in a
 * transaction on sections. Every failure path returns the same empty cursor rather than null or an
 * exception, except an unknown URI.
 */
package flipboard.remoteservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;
import flipboard.util.StringUtil;

import java.util.Locale;

public class FLFeedItemContentProvider extends ContentProvider {

    public static final AppLog LOG = AppLog.getLogger("Content provider");
    public static final Uri CONTENT_URI = Uri.parse("content://flipboard.remoteservice.feeds/feeditems");
    /**
     * Code 1 is the collection URI and code 2 a single item with a numeric id; anything else is
     * NO_MATCH, which query and getType reject with IllegalArgumentException.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);


    static {
        URI_MATCHER.addURI("flipboard.remoteservice.feeds", "feeditems", 1);
        URI_MATCHER.addURI("flipboard.remoteservice.feeds", "feeditems/#", 2);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Column layout of the returned cursor; it holds no rows until the filler adds them.
        String[] cols = new String[] {
            "_id",
            "title",
            "text",
            "author",
            "type",
            "sourceurl",
            "pagekey",
            "time"
        };
        MatrixCursor cursor = new MatrixCursor(cols);

        String queryStr = null;
        switch (URI_MATCHER.match(uri)) {
        case 1:
            queryStr = "SELECT items, descriptor FROM sections";
            break;
        // A single-item URI is accepted and still logs a usage event, but queryStr stays null so
        // nothing fills the cursor and it comes back empty.
        case 2:
            break;
        default:
            throw new IllegalArgumentException("Unknown URI");
        }

        // Expected order is category id, language, country, content type name; any missing or null
        // entry only logs a warning and yields the empty cursor.
        if (selectionArgs == null || selectionArgs.length != 4 || selectionArgs[0] == null || selectionArgs[1] == null || selectionArgs[2] == null || selectionArgs[3] == null) {
            LOG.warn("Invalid selection parameters - selection parameters are required");
        } else {
            String categoryId = selectionArgs[0];
            String language = selectionArgs[1];
            String country = selectionArgs[2];
            ContentType contentType;
            try {
                // valueOf needs the exact enum constant name and throws on any other, which ends
                // the query with the empty cursor.
                contentType = ContentType.valueOf(selectionArgs[3]);
            } catch (IllegalArgumentException e) {
                AppLog.MAIN.warn(e);
                return cursor;
            }

            Locale locale;
            try {
                locale = new Locale(language, country);
            } catch (Exception e) {
                AppLog.MAIN.warn(e);
                return cursor;
            }

            String sectionId = SectionLookup.getSectionIdentifier(categoryId, locale, contentType);

            UsageEvent event = new UsageEvent("get");
            event.set("what", "items");
            event.set("sectionIdentifier", sectionId);
            // Example: category news, country US, type name T gives news_us_t; Locale.US keeps the
            // lowercasing independent of the device locale.
            event.set("sectionType", StringUtil.format("%s_%s_%s", categoryId, country, contentType.toString()).toLowerCase(Locale.US));
            event.submit();

            if (queryStr != null) {
                // The same cursor instance is handed to the filler and then returned to the
                // caller.
                FlipboardManager.instance.runInTransaction("sections", new FeedItemCursorFiller(this, queryStr, sectionId, contentType, cursor));
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Codes 1 and 2 get the Android dir and item MIME forms of the feeditems type.
        String contentType = "";

        switch (URI_MATCHER.match(uri)) {
        case 1:
            contentType = "vnd.android.cursor.dir/vnd.flipboard.feeditems";
            break;
        case 2:
            contentType = "vnd.android.cursor.item/vnd.flipboard.feeditems";
            break;
        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes change nothing: insert echoes the URI back, and delete and update report zero
        // affected rows.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
