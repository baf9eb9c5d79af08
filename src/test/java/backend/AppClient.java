/*
 * A test client that builds URLs shaped like the app's, sends them over HttpURLConnection and
 * parses the JSON answers into maps. The userid field decides which user every call acts as; it
 * starts at "0" and changes only after a successful signIn or when a test sets it directly.
 * updateFeed adds the app's upload format: a deflated form of held item keys, with one JSON object
 * per answer line.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * Calls the backend replacement the way the app does: the path, then "/" and the user id, then
 * the query the app puts on every call (userid, udid, ...) and the call's own name/value pairs.
 */
final class AppClient {
    final String base;
    final String udid;
    /**
     * Appears both as the path's last segment and as the userid query value, so a client that has
     * not signed in calls as user "0".
     */
    String userid = "0";

    AppClient(String base, String udid) {
        this.base = base;
        this.udid = udid;
    }

    /**
     * Params are name/value pairs at even and odd indices, and a null value drops its pair. Only
     * values are encoded, e.g. url("/v1/x", "q", "a b", "n", null) ends "...locale=en_US&q=a+b".
     * An odd count throws ArrayIndexOutOfBoundsException.
     */
    String url(String path, Object... params) {
        StringBuilder sb = new StringBuilder(base).append(path).append('/').append(userid)
                .append("?userid=").append(userid).append("&udid=").append(udid)
                .append("&tuuid=t-").append(udid).append("&ver=2.0.1&device=aphone-test&lang=en&locale=en_US");
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                sb.append('&').append(params[i]).append('=').append(enc(String.valueOf(params[i + 1])));
            }
        }
        return sb.toString();
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    Map<String, Object> get(String path, Object... params) throws IOException {
        return Json.parseMap(new String(send("GET", url(path, params), null, null, null), StandardCharsets.UTF_8));
    }

    Map<String, Object> post(String path, String contentType, byte[] body, Object... params) throws IOException {
        return Json.parseMap(new String(send("POST", url(path, params), contentType, null, body), StandardCharsets.UTF_8));
    }

    /** Signs up or in; afterwards the client calls as that user. */
    Map<String, Object> signIn(String path, Object... params) throws IOException {
        Map<String, Object> result = get(path, params);
        // Only a Boolean TRUE switches users; a failed sign-in keeps the previous userid.
        if (Boolean.TRUE.equals(result.get("success"))) {
            userid = String.valueOf(result.get("userid"));
        }
        return result;
    }

    /** updateFeed as the app sends it: a deflated "item=" form of the items it holds; one object a line. */
    List<Map<String, Object>> updateFeed(String sections, List<String> held, Object... params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (String key : held) {
            // Keys are joined as item=k1&item=k2. An empty list deflates an empty form.
            form.append(form.length() == 0 ? "item=" : "&item=").append(enc(key));
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(form.toString().getBytes(StandardCharsets.UTF_8));
        // finish() marks the input complete, so deflate writes the whole zlib stream with its end;
        // body keeps only the n bytes written.
        deflater.finish();
        byte[] buf = new byte[8192];
        int n = deflater.deflate(buf);
        byte[] body = new byte[n];
        System.arraycopy(buf, 0, body, 0, n);
        // sections and limit=10 go first and the caller's pairs after them, since url appends in
        // order.
        Object[] all = new Object[params.length + 4];
        all[0] = "sections";
        all[1] = sections;
        all[2] = "limit";
        all[3] = 10;
        System.arraycopy(params, 0, all, 4, params.length);
        String text = new String(send("POST", url("/v1/users/updateFeed", all), "application/x-www-form-urlencoded;charset=UTF-8", "deflate", body), StandardCharsets.UTF_8);
        List<Map<String, Object>> objects = new ArrayList<>();
        // The answer is one JSON object per line; blank lines, such as one left by a trailing
        // newline, are skipped.
        for (String line : text.split("\n")) {
            if (!line.isEmpty()) {
                objects.add(Json.parseMap(line));
            }
        }
        return objects;
    }

    static byte[] send(String method, String url, String contentType, String encoding, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        // Redirects are not followed, so a 3xx reaches the status check and its Location shows in
        // the exception.
        conn.setInstanceFollowRedirects(false);
        if (contentType != null) {
            conn.setRequestProperty("Content-Type", contentType);
        }
        if (encoding != null) {
            conn.setRequestProperty("Content-Encoding", encoding);
        }
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        int status = conn.getResponseCode();
        // Any status of 300 or more throws, so callers only ever parse 2xx bodies.
        if (status >= 300) {
            throw new IOException("HTTP " + status + " " + conn.getHeaderField("Location"));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
