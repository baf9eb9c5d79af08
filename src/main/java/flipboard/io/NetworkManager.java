/*
 * Builds one pooled Apache HttpClient per process with fixed timeouts and pool limits. All
 * requests go through execute, which counts each request and each failure. HTTPS is registered
 * only if the SSL socket factory links at runtime; otherwise only http URLs get a socket factory.
 * dumpNetwork logs these counters together with pool statistics and the NetworkStatus flags.
 */
package flipboard.io;

import flipboard.util.AppLog;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.pool.PoolStats;
import org.apache.http.protocol.HttpContext;

/**
 * Holds the one HTTP client of the app and its connection pool, and counts what goes through it.
 */
public final class NetworkManager {
    /**
     * Both values are milliseconds: a connection must open within 20 s, and a read may wait at
     * most 30 s for data.
     */
    static final int CONNECT_TIMEOUT = 20000;
    static final int SOCKET_TIMEOUT = 30000;

    public static final NetworkManager instance = new NetworkManager();

    final PoolingHttpClientConnectionManager connections;
    final CloseableHttpClient client;
    final AtomicInteger requests = new AtomicInteger();
    final AtomicInteger failures = new AtomicInteger();

    private NetworkManager() {
        RegistryBuilder<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory());
        try {
            sockets.register("https", SSLConnectionSocketFactory.getSocketFactory());
        } catch (LinkageError e) {
            // the platform's own older org.apache.http SSL classes shadow the client's: plain HTTP only
            AppLog.MAIN.warn("no https: %s", e);
        }
        // Pooled connections live at most 60 s. The null factory and resolvers take the library's
        // defaults.
        connections = new PoolingHttpClientConnectionManager(sockets.build(), null, null, null, 60, TimeUnit.SECONDS);
        // Allows at most 24 open connections overall and 8 per route, so one host can hold a third
        // of the pool.
        connections.setMaxTotal(24);
        connections.setDefaultMaxPerRoute(8);
        // Waiting for a free pooled connection is also capped at 30 s, so a full pool fails a
        // request instead of blocking forever.
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(CONNECT_TIMEOUT)
                .setSocketTimeout(SOCKET_TIMEOUT)
                .setConnectionRequestTimeout(SOCKET_TIMEOUT)
                .build();
        client = HttpClientBuilder.create()
                .setConnectionManager(connections)
                .setDefaultRequestConfig(config)
                .build();
    }

    /**
     * Sends the request; the response body is still to be read (and closed) by the caller.
     */
    HttpResponse execute(HttpRequest request, HttpContext context) throws IOException {
        // Counted before sending, so the request count includes the ones that fail.
        requests.incrementAndGet();
        try {
            if (request instanceof HttpUriRequest) {
                return client.execute((HttpUriRequest) request, context);
            }
            HttpHost host = URIUtils.extractHost(URI.create(request.getRequestLine().getUri()));
            return client.execute(host, request, context);
        } catch (IOException e) {
            failures.incrementAndGet();
            throw e;
        } catch (IllegalArgumentException e) {
            // A malformed URI makes URI.create throw IllegalArgumentException. It is counted as a
            // failure and rethrown as an IOException, so callers handle a single checked type.
            failures.incrementAndGet();
            throw new IOException("bad request URI: " + request.getRequestLine().getUri(), e);
        }
    }

    public void dumpNetwork() {
        // Leased connections are in use, available ones are open and idle, and pending counts
        // requests waiting for a connection.
        PoolStats stats = connections.getTotalStats();
        // Each status flag is logged as false while NetworkStatus.instance is null.
        AppLog.MAIN.info("network: connected=%s wifi=%s paused=%s; %d requests, %d failed; connections: %d leased, %d idle, %d waiting",
                NetworkStatus.instance != null && NetworkStatus.instance.isConnected(),
                NetworkStatus.instance != null && NetworkStatus.instance.isWifi(),
                NetworkStatus.instance != null && NetworkStatus.instance.isPaused(),
                requests.get(), failures.get(), stats.getLeased(), stats.getAvailable(), stats.getPending());
    }
}
