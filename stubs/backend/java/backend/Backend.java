package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;

/**
 * The backend replacement: a small HTTP server on 127.0.0.1 that answers every call the app makes
 * to its server (the flap API under /v1), and the other servers a job reaches (the usage monitor
 * and the issue tracker), from the in-memory state in {@link Flap} and the files in its data
 * folder. {@link #start()} starts it on a free port and returns its base URL, which the app takes
 * as its "server_baseurl" setting; {@link #stop()} stops it.
 *
 * A user is signed in on a device: login, create, the token logins and the service sign-ins
 * authorise the pair of the user id and the device id (udid) that every app URL carries, and a call
 * for a user from a device that is not signed in as that user is treated as a guest's. A guest (user
 * id 0) who signs in on a service's sign-in page keeps that id in the app: its device's calls are
 * then the signed-in user's.
 */
public final class Backend {
    private static Backend running;

    final HttpServer server;
    final Flap flap;
    final Tracker tracker = new Tracker();
    final Set<String> devices = Collections.synchronizedSet(new HashSet<String>());
    /** By device id: the user that the device's guest (user id 0) signed in as on a service's sign-in page. */
    final Map<String, Flap.User> guests = Collections.synchronizedMap(new HashMap<String, Flap.User>());
    final String url;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Until this time (System.currentTimeMillis) config.json is not answered; see {@link #delayConfig}. */
    private volatile long configDelayedUntil;

    private Backend(File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        flap = new Flap(dataDir, url);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server with fresh state from stubs/backend/data, once; returns its base URL. */
    public static synchronized String start() {
        return start(defaultDataDir());
    }

    public static synchronized String start(File dataDir) {
        if (running == null) {
            try {
                running = new Backend(dataDir);
            } catch (IOException e) {
                throw new IllegalStateException("backend replacement did not start", e);
            }
        }
        return running.url;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /**
     * Gives a user's account at a paid service a paid tier ("all", "premium", ...), as a
     * subscription bought elsewhere would. Only tests call this; the replacement itself never
     * sells one.
     */
    public static synchronized void grantTier(String userId, String service, String tier) {
        Flap flap = running.flap;
        synchronized (flap) {
            Flap.User u = flap.users.get(userId);
            Flap.Link link = u == null ? null : u.services.get(service);
            if (link == null) {
                throw new IllegalArgumentException("user " + userId + " has no " + service + " account");
            }
            link.tier = tier;
        }
    }

    /**
     * Answers config.json only the given time from now, as a slow server would. Only tests call
     * this; a later call sets the time anew, also for a request already waiting.
     */
    public static synchronized void delayConfig(long millis) {
        running.configDelayedUntil = System.currentTimeMillis() + millis;
    }

    /** The data folder: the system property backend.data, else stubs/backend/data below the working directory. */
    static File defaultDataDir() {
        String dir = System.getProperty("backend.data");
        return new File(dir != null ? dir : "stubs/backend/data");
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("backend replacement at " + start());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    /** One request: its path, query and form parameters, body, and the signed-in user if any. */
    final class Call {
        final HttpExchange ex;
        final String path;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final byte[] body;
        final Flap.User me;
        final String udid;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            path = ex.getRequestURI().getRawPath();
            parseForm(ex.getRequestURI().getRawQuery());
            InputStream in = ex.getRequestBody();
            if ("deflate".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new InflaterInputStream(in);
            }
            body = in.readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
            udid = param("udid");
            String uid = param("userid");
            me = uid != null && devices.contains(uid + "|" + udid) ? flap.users.get(uid) : "0".equals(uid) ? guests.get(udid) : null;
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }

        String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> all(String name) {
            List<String> values = params.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        /** Signs the user in on this call's device, whose guest no longer stands for another user. */
        void signIn(Flap.User user) {
            devices.add(user.uid + "|" + udid);
            guests.remove(udid);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Call call = new Call(ex);
            route(call);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static void sendJson(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    static void sendHtml(HttpExchange ex, int status, String html) throws IOException {
        send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void route(Call c) throws IOException {
        String path = c.path;
        if (path.startsWith("/v1/static/")) {
            staticFile(c, path.substring("/v1/static/".length()));
        } else if (path.startsWith("/v1/images/")) {
            image(c, path.substring("/v1/images/".length()));
        } else if (path.startsWith("/v1/media/")) {
            media(c, path.substring("/v1/media/".length()));
        } else if (path.startsWith("/usagemonitor")) {
            sendHtml(c.ex, 200, usageMonitorPage(c));
        } else if (path.startsWith("/rest/api/") || path.startsWith("/browse/")) {
            tracker.handle(c);
        } else if (path.startsWith("/s/")) {
            String target;
            synchronized (flap) {
                target = flap.shortLinks.get(path.substring(3));
            }
            if (target == null || target.isEmpty()) {
                send(c.ex, 404, "text/plain", new byte[0]);
            } else {
                c.ex.getResponseHeaders().set("Location", target);
                send(c.ex, 302, "text/plain", new byte[0]);
            }
        } else if (path.startsWith("/article/") || path.equals("/flipmag")) {
            // an article's page; as a magazine page (flipmag) it is the page of the article in "url"
            String page;
            synchronized (flap) {
                page = flap.articlePage(path.equals("/flipmag") ? String.valueOf(c.param("url")).replace(url, "") : path);
            }
            if (page == null) {
                send(c.ex, 404, "text/plain", new byte[0]);
            } else {
                sendHtml(c.ex, 200, page);
            }
        } else if (path.startsWith("/section/")) {
            sendHtml(c.ex, 200, "<html><body><h1>" + html(decode(path.substring(9))) + "</h1></body></html>");
        } else if (path.equals("/v1/users/updateFeed") || path.startsWith("/v1/users/updateFeed/")) {
            Feeds.updateFeed(this, c);
        } else if (path.startsWith("/v1/social/sectionSearch")) {
            Feeds.search(this, c);
        } else if (path.equals("/v1/users/services") || path.startsWith("/v1/users/services/")) {
            ServicePages.handle(this, c);
        } else if (path.startsWith("/v1/")) {
            // "/v1/<group>/<name>" with the user id as a last path segment
            String[] parts = path.split("/");
            if (parts.length < 4) {
                send(c.ex, 404, "text/plain", new byte[0]);
                return;
            }
            Object answer = Endpoints.answer(this, c, (parts[2].equals(Flap.OWN) ? "account" : parts[2]) + "/" + parts[3]);
            if (answer == null) {
                send(c.ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(c.ex, answer);
            }
        } else {
            send(c.ex, 404, "text/plain", new byte[0]);
        }
    }

    /** Files under data/, by name; only plain names, so nothing outside the folder is reached. */
    private void staticFile(Call c, String name) throws IOException {
        File f = new File(flap.dataDir, name);
        if (!name.matches("[A-Za-z0-9_.-]+\\.(json|html)") || !f.isFile()) {
            send(c.ex, 404, "text/plain", ("no static file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        while (name.equals("config.json") && System.currentTimeMillis() < configDelayedUntil) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        String text = flap.expand(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        String type = name.endsWith(".html") ? "text/html" : "application/json";
        send(c.ex, 200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The PNGs of data/images and the images users uploaded. */
    private void image(Call c, String name) throws IOException {
        byte[] uploaded;
        String type;
        synchronized (flap) {
            uploaded = flap.uploads.get(name);
            type = flap.uploadTypes.get(name);
        }
        if (uploaded != null) {
            send(c.ex, 200, type != null ? type : "image/png", uploaded);
            return;
        }
        File f = new File(new File(flap.dataDir, "images"), name);
        if (!name.matches("[A-Za-z0-9_.-]+\\.png") || !f.isFile()) {
            send(c.ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(c.ex, 200, "image/png", Files.readAllBytes(f.toPath()));
    }

    /** The sound and video files of data/media. */
    private void media(Call c, String name) throws IOException {
        File f = new File(new File(flap.dataDir, "media"), name);
        if (!name.matches("[A-Za-z0-9_.-]+\\.(mp3|mp4)") || !f.isFile()) {
            send(c.ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(c.ex, 200, name.endsWith(".mp3") ? "audio/mpeg" : "video/mp4", Files.readAllBytes(f.toPath()));
    }

    /**
     * The usage monitor: keeps the usage events the app redirects to it (a POSTed JSON array), and
     * shows the usage events of a user or device, newest first.
     */
    private String usageMonitorPage(Call c) {
        String uid = c.param("userid");
        String device = c.param("deviceid");
        StringBuilder sb = new StringBuilder("<html><body><h1>Usage</h1><ul>");
        synchronized (flap) {
            if (c.body.length > 0) {
                Object events = Json.parse(new String(c.body, StandardCharsets.UTF_8));
                for (Object event : events instanceof List ? (List<?>) events : Collections.singletonList(events)) {
                    flap.usage.add(Json.map("userid", uid, "udid", device, "event", event, "time", System.currentTimeMillis()));
                }
            }
            for (int i = flap.usage.size() - 1; i >= 0; i--) {
                Map<String, Object> e = flap.usage.get(i);
                if ((uid != null && uid.equals(e.get("userid"))) || (device != null && device.equals(e.get("udid")))) {
                    sb.append("<li>").append(html(Json.write(e.get("event")))).append("</li>");
                }
            }
        }
        return sb.append("</ul></body></html>").toString();
    }
}
