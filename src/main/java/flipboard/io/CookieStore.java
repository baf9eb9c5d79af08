/*
 * Keeps the HTTP client's cookies in memory and mirrors them to a JSON file, which the constructor
 * reads back so cookies outlive the process. Adding a cookie first removes any with the same name,
 * domain and path, so an already expired cookie only deletes the one it replaces. Every change
 * rewrites the whole file by writing a temporary file and renaming it over the real one. The last
 * store constructed becomes the static instance.
 */
package flipboard.io;

import flipboard.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cookies of the app's server requests, kept in a JSON file so a session survives a restart.
 * Session cookies (without an expiry) are kept too: the app process is the session.
 */
public final class CookieStore implements org.apache.http.client.CookieStore {
    static final AppLog log = AppLog.getLogger("cookies");

    /**
     * Set at the end of the constructor, so it holds the most recently built store and stays null
     * until one is built.
     */
    static CookieStore instance;

    final File file;
    /**
     * Only the constructor and the synchronized methods touch this list; load and save run inside
     * them and rely on that lock.
     */
    final List<Cookie> cookies = new ArrayList<Cookie>();

    public CookieStore(File dir, String name) {
        this.file = new File(dir, name);
        // The file is read before instance points at this store.
        load();
        instance = this;
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        if (cookie == null) {
            return;
        }
        // Names must match exactly, while domain and path ignore case. For example, sid on
        // Example.com with path / replaces sid on example.com with path /.
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext();) {
            Cookie old = it.next();
            if (old.getName().equals(cookie.getName()) && equal(old.getDomain(), cookie.getDomain()) && equal(old.getPath(), cookie.getPath())) {
                it.remove();
            }
        }
        // An expired cookie is never stored, so a server that expires a cookie removes it from
        // both memory and the file.
        if (!cookie.isExpired(new Date())) {
            cookies.add(cookie);
        }
        save();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        // Returns a copy, so callers can iterate over it while other threads add cookies.
        return new ArrayList<Cookie>(cookies);
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean removed = false;
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext();) {
            if (it.next().isExpired(date)) {
                it.remove();
                removed = true;
            }
        }
        // The file is rewritten only when at least one cookie was removed.
        if (removed) {
            save();
        }
        return removed;
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
        save();
    }

    private static boolean equal(String a, String b) {
        // Null-safe and case-insensitive: two nulls match, but null never matches a non-null
        // value.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        try {
            // Reads the whole file into memory before decoding it as UTF-8 text.
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) >= 0) {
                    bytes.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            JSONArray array = new JSONArray(bytes.toString("UTF-8"));
            Date now = new Date();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // Only the name is required: a missing one makes getString throw, which ends the
                // load with the cookies read so far. Other fields default to an empty value, no
                // domain or path, not secure, version 0 and no expiry, which makes a session
                // cookie.
                BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value", ""));
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                cookie.setSecure(json.optBoolean("secure"));
                cookie.setVersion(json.optInt("version"));
                if (json.has("expiry")) {
                    cookie.setExpiryDate(new Date(json.getLong("expiry")));
                }
                // Marks the domain as an explicit attribute as well, since setDomain alone does
                // not record it among the cookie's attributes.
                if (cookie.getDomain() != null) {
                    cookie.setAttribute(BasicClientCookie.DOMAIN_ATTR, cookie.getDomain());
                }
                // Cookies that expired while the app was not running are dropped here, but the
                // file keeps them until the next save.
                if (!cookie.isExpired(now)) {
                    cookies.add(cookie);
                }
            }
        } catch (IOException e) {
            // A read or parse failure keeps the cookies loaded before it, and the next save
            // overwrites the file.
            log.warn("cannot read %s: %s", file, e);
        } catch (JSONException e) {
            log.warn("bad cookie file %s: %s", file, e);
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Cookie cookie : cookies) {
                JSONObject json = new JSONObject();
                json.put("name", cookie.getName());
                json.put("value", cookie.getValue());
                json.put("domain", cookie.getDomain());
                json.put("path", cookie.getPath());
                json.put("secure", cookie.isSecure());
                json.put("version", cookie.getVersion());
                if (cookie.getExpiryDate() != null) {
                    json.put("expiry", cookie.getExpiryDate().getTime());
                }
                array.put(json);
            }
            // The whole array goes to a temporary file first, so a write that dies halfway leaves
            // the old file intact.
            File temp = new File(file.getPath() + ".tmp");
            OutputStream out = new FileOutputStream(temp);
            try {
                out.write(array.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // If the rename fails, the old file stays as it was and the temporary file is left
            // behind.
            if (!temp.renameTo(file)) {
                log.warn("cannot write %s", file);
            }
        } catch (IOException e) {
            log.warn("cannot write %s: %s", file, e);
        } catch (JSONException e) {
            log.warn("cannot write %s: %s", file, e);
        }
    }
}
