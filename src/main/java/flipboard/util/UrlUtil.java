package flipboard.util;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * URL string helpers.
 */
public final class UrlUtil {
    private UrlUtil() {
    }

    /**
     * Encodes a query parameter value as UTF-8; null gives "".
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decodes a UTF-8 encoded query value; a malformed one is returned as it is.
     */
    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * Makes a loadable absolute URL: trimmed, with "http:" before a scheme-relative "//host" and
     * "http://" before a bare host.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        if (url.length() > 0 && url.indexOf("://") < 0 && !url.startsWith("javascript:")
                && !url.startsWith("about:") && !url.startsWith("data:") && !url.startsWith("file:")
                && !url.startsWith("mailto:") && !url.startsWith("market:")) {
            return "http://" + url;
        }
        return url;
    }

    /**
     * The URL in one spelling for comparing and caching: normalized, scheme and host in lower
     * case, without the default port and the fragment.
     */
    public static String canonicalize(String url) {
        String normalized = normalizeUrl(url);
        if (normalized == null || normalized.indexOf("://") < 0) {
            return normalized;
        }
        Uri uri = Uri.parse(normalized);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return normalized;
        }
        scheme = scheme.toLowerCase(Locale.US);
        StringBuilder out = new StringBuilder(normalized.length());
        out.append(scheme).append("://").append(host.toLowerCase(Locale.US));
        int port = uri.getPort();
        if (port >= 0 && !(port == 80 && scheme.equals("http")) && !(port == 443 && scheme.equals("https"))) {
            out.append(':').append(port);
        }
        String path = uri.getEncodedPath();
        out.append(path == null || path.length() == 0 ? "/" : path);
        if (uri.getEncodedQuery() != null) {
            out.append('?').append(uri.getEncodedQuery());
        }
        return out.toString();
    }

    /**
     * The host of the URL, or null.
     */
    public static String getHost(String url) {
        String normalized = normalizeUrl(url);
        return normalized == null ? null : Uri.parse(normalized).getHost();
    }

    /**
     * The host without a leading "www.", as shown to the user.
     */
    public static String getDomain(String url) {
        String host = getHost(url);
        if (host != null && host.startsWith("www.")) {
            host = host.substring(4);
        }
        return host;
    }

    /**
     * The extension of the URL's last path segment in lower case ("jpg"), or null.
     */
    public static String getFileExtension(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        path = path.substring(0, end);
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash || dot == path.length() - 1) {
            return null;
        }
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * The MIME type that the URL's extension stands for, or null.
     */
    public static String getMimeType(String url) {
        String extension = getFileExtension(url);
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static String getMimeType(File file) {
        return file == null ? null : getMimeType(file.getName());
    }
}
