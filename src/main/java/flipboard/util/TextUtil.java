/*
 * Static helpers for null-safe comparison, string cleanup, hashing, compression, URL finding,
 * number clamping and pretty-printing JSON. It also turns times into localized "ago"-style labels.
 * formatDate calls formatSmartTime, which picks the short or long relative formatter by counting
 * calendar days between the given time and the current one. Both relative formatters read the
 * current clock and the local time zone's offset, so the same input gives different text at
 * different times.
 */
package flipboard.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import flipboard.app.StringIds;
import flipboard.model.Image;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

import org.json.JSONException;
import org.json.JSONObject;

public final class TextUtil {
    public static boolean equalsNullSafe(String a, String b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    public static boolean objectsEqual(Object a, Object b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    /**
     * Two nulls match; otherwise only the service fields are compared, and a null service on
     * either side means no match.
     */
    public static boolean sameAccount(Image a, Image b) {
        if (a == null) {
            return b == null;
        }
        if (b == null) {
            return false;
        }
        String a_service = a.getService();
        String b_service = b.getService();
        return a_service != null && b_service != null && a_service.equals(b_service);
    }

    public static boolean isBlankString(String s) {
        // trim strips all characters up to and including the space character, so tabs and newlines
        // also count as blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmptySequence(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Compares two strings, ignoring spaces and capitalization, and
     * returns true if they are equal.
     */
    public static boolean equalsIgnoreSpaceAndCase(String a, String b) {
        // Walks both strings with separate cursors. When exactly one side has a space, the other
        // cursor steps back so its character is compared again. For "a b" and "AB", the space at
        // i=1 sends j back to 1, then 'b' matches 'B', and both end at their lengths, giving true.
        // A null argument throws NullPointerException.
        int a_len = a.length();
        int b_len = b.length();
        int i = 0;
        int j = 0;
        while (i < a_len && j < b_len) {
            char a_char = a.charAt(i++);
            char b_char = b.charAt(j++);
            if (a_char == b_char) {
                continue;
            } else if (a_char == ' ') {
                --j;
            } else if (b_char == ' ') {
                --i;
            } else if (Character.toLowerCase(a_char) != Character.toLowerCase(b_char)) {
                return false;
            }
        }
        return i == a_len && j == b_len;
    }

    public static String nullToEmpty(String s) {
        return (s == null) ? "" : s;
    }

    /**
     * Constructs a new String by decoding the specified array of bytes using
     * the UTF-8 charset.
     *
     * @param bytes a byte array containing a UTF-8 string
     * @return a new String instance
     */
    public static String utf8String(byte[] bytes) {
        try {
            return new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException shouldntHappen) {
            // Not possible; UTF-8 is required to be supported.
            throw new RuntimeException(shouldntHappen.getMessage());
        }
    }

    /**
     * Like {@link Object#toString()}, but returns {@code null} when the input is {@code null}.
     */
    public static String toStringOrNull(Object object) {
        return (object != null) ? object.toString() : null;
    }

    /**
     * Reads four bytes big-endian into one int; the 0xff mask stops sign extension, so bytes 01 02
     * 03 04 give 0x01020304.
     */
    private static int readInt(byte[] b, int i) {
        return ((b[i + 0] & 0xff) << 24) +
                ((b[i + 1] & 0xff) << 16) +
                ((b[i + 2] & 0xff) << 8) +
                ((b[i + 3] & 0xff) << 0);
    }

    /**
     * The 20-byte SHA-1 digest is read as five 32-bit words, each formatted with %08x, giving a
     * 40-character hex string. getBytes uses the platform's default charset, so the hash depends
     * on it for non-ASCII input.
     */
    public static String sha1Hex(String s) {
        try {
            final byte[] dataBytes = s.getBytes();
            final MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(dataBytes, 0, dataBytes.length);
            final byte[] digestBytes = md.digest();
            return StringUtil.format("%08x%08x%08x%08x%08x",
                    readInt(digestBytes, 0), readInt(digestBytes, 4), readInt(digestBytes, 8),
                    readInt(digestBytes, 12), readInt(digestBytes, 16));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("SHA1: " + e.getMessage());
        }
    }

    /**
     * Determines whether a given integer is a valid Unicode code point or not,
     * ensuring that the value is not in the range reserved for UTF-16 surrogate
     * pairs.
     *
     * @param codepoint A potential Unicode code point.
     * @return <tt>true</tt> if <tt>codepoint</tt> has a valid value; <tt>false</tt> otherwise.
     */
    public static boolean isValidCodePoint(int codepoint) {
        // Besides the surrogate range, values above 196607 are also rejected.
        return (codepoint < 55296 || codepoint > 57343) && codepoint <= 196607;
    }

    public static CharSequence formatDateTime(Context context, long when) {
        return DateUtils.formatDateTime(context, when, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static CharSequence formatElapsedTime(long elapsedSeconds) {
        return DateUtils.formatElapsedTime(elapsedSeconds);
    }

    /**
     * Minutes and hours come from integer division of elapsed millis, and days come from Julian
     * day numbers in the local offset. Each branch picks a label. For example, 23:30 to 01:30 is 2
     * hours, but the Julian days differ by 1, so it shows "yesterday". 90 seconds is 1 minute,
     * which shows "now". A future time gives negative minutes and also lands in the first branch.
     */
    public static CharSequence formatRelativeTimeShort(Context context, long then) {
        final long now = System.currentTimeMillis();
        final long elapsedMillis = now - then;
        final long elapsedMinutes = elapsedMillis / DateUtils.MINUTE_IN_MILLIS;
        final long elapsedHours = elapsedMillis / DateUtils.HOUR_IN_MILLIS;

        final Time thenDate = new Time();
        thenDate.set(then);
        final Time nowDate = new Time();
        nowDate.set(now);

        final int thenDay = Time.getJulianDay(then, thenDate.gmtoff);
        final int today = Time.getJulianDay(now, nowDate.gmtoff);
        final long elapsedDays = today - thenDay;

        if (elapsedMinutes <= 1) { // 0-1 minutes
            return context.getString(StringIds.time_now_short);
        } else if (elapsedHours < 1) { // 1 minute-1 hour
            return StringUtil.format(context.getString(StringIds.time_minutes_ago_short_format), elapsedMinutes);
        } else if (elapsedDays == 0) { // 1 hour-23.99 hours ago
            if (elapsedHours == 1) {
                return context.getString(StringIds.time_one_hour_ago_short); // an hour ago
            } else {
                return StringUtil.format(context.getString(StringIds.time_hours_ago_short_format), elapsedHours);
            }
        } else if (elapsedDays == 1) {
            return context.getString(StringIds.time_yesterday_short);
        }
        return StringUtil.format(context.getString(StringIds.time_days_ago_short_format), elapsedDays);
    }

    public static CharSequence formatRelativeTimeLong(Context context, long then) {
        final long now = System.currentTimeMillis();
        final long elapsedMillis = now - then;
        final long elapsedMinutes = elapsedMillis / DateUtils.MINUTE_IN_MILLIS;
        final long elapsedHours = elapsedMillis / DateUtils.HOUR_IN_MILLIS;

        final Time thenDate = new Time();
        thenDate.set(then);
        final Time nowDate = new Time();
        nowDate.set(now);

        final int thenDay = Time.getJulianDay(then, thenDate.gmtoff);
        final int today = Time.getJulianDay(now, nowDate.gmtoff);
        final long elapsedDays = today - thenDay;

        // Anything under five minutes returns here, so the single-minute case below is reached
        // only by minute counts of one.
        if (elapsedMillis < 5 * DateUtils.MINUTE_IN_MILLIS) { // 0-5 minutes
            return context.getString(StringIds.time_just_now);
        } else if (elapsedMinutes < 60) { // 5-60 minutes
            if (elapsedMinutes == 1) {
                return context.getString(StringIds.time_one_minute_ago);
            }

            return StringUtil.format(context.getString(StringIds.time_minutes_ago_format), elapsedMinutes);
        } else if (elapsedDays == 0) { // 60 minutes-23.99 hours ago
            if (elapsedHours == 1) {
                return context.getString(StringIds.time_one_hour_ago);
            } else {
                return StringUtil.format(context.getString(StringIds.time_hours_ago_format), elapsedHours);
            }
        } else if (elapsedDays == 1) {
            return context.getString(StringIds.time_yesterday);
        }

        // Two to six calendar days back shows the weekday name, under a year shows month and day,
        // and older shows the year as well.
        return elapsedDays < 7
            ? DateUtils.formatDateTime(context, then, DateUtils.FORMAT_SHOW_WEEKDAY) // <= 6 days ago (name of day)
            : elapsedDays < 365
            ? DateUtils.formatDateTime(context, then, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR) // <= 364 days ago (month + date)
            : DateUtils.formatDateTime(context, then, DateUtils.FORMAT_ABBREV_MONTH); // >= 365 days ago (month + date + year)
    }

    public static CharSequence formatSmartTime(Context context, long then) {
        final long now = System.currentTimeMillis();
        final Time thenDate = new Time();
        thenDate.set(then);
        final Time nowDate = new Time();
        nowDate.set(now);

        final int thenDay = Time.getJulianDay(then, thenDate.gmtoff);
        final int today = Time.getJulianDay(now, nowDate.gmtoff);

        // Up to five calendar days back uses the short labels; six or more uses the long ones, for
        // example a weekday name at six days.
        if (today - thenDay <= 5) {
            return formatRelativeTimeShort(context, then);
        }
        return formatRelativeTimeLong(context, then);
    }

    /**
     * A date given in seconds, shown as formatSmartTime shows it.
     */
    public static CharSequence formatDate(Context context, long seconds) {
        // Seconds are scaled to millis; a large enough value overflows the long multiplication.
        return formatSmartTime(context, seconds * 1000L);
    }

    /**
     * Each unit is a power of 1024. Sizes of ten units or more print as whole numbers, and smaller
     * ones print with one decimal. So 1536 gives "1.5KB", 150000 gives "146KB", 5000000 gives
     * "4.8MB", and anything under 1024 prints as a bare number with no unit.
     */
    public static String formatFileSize(long bytes) {
        if (bytes >= 1024L * 1024 * 1024 * 1024 * 10) {
            return StringUtil.format("%dTB", bytes / (1024L * 1024 * 1024 * 1024));
        } else if (bytes >= 1024L * 1024 * 1024 * 1024) {
            return StringUtil.format("%.1fTB", bytes / (1024f * 1024 * 1024 * 1024));
        } else if (bytes >= 1024L * 1024 * 1024 * 10) {
            return StringUtil.format("%dGB", bytes / (1024 * 1024 * 1024));
        } else if (bytes >= 1024L * 1024 * 1024) {
            return StringUtil.format("%.1fGB", bytes / (1024f * 1024 * 1024));
        } else if (bytes >= 1024 * 1024 * 10) {
            return StringUtil.format("%dMB", bytes / (1024 * 1024));
        } else if (bytes >= 1024L * 1024) {
            return StringUtil.format("%.1fMB", bytes / (1024f * 1024));
        } else if (bytes >= 1024 * 100) {
            return StringUtil.format("%dKB", bytes / 1024);
        } else if (bytes >= 1024) {
            return StringUtil.format("%.1fKB", bytes / 1024f);
        } else if (bytes == 0) {
            return "0";
        } else {
            return StringUtil.format("%d", bytes);
        }
    }

    public static int nextPowerOfTwo(int n) {
        // Gives n when n is already a power of two, since highestOneBit(n-1) is the next lower
        // power; 5 gives 4<<1 = 8, and 8 gives 4<<1 = 8.
        return Integer.highestOneBit(n-1) << 1;
    }

    public static String ellipsize(String text, int maxLength) {
        // Text exactly maxLength long is also shortened. It cuts at the last space when that space
        // is at least maxLength/2 and leaves three characters spare. For "hello world again" with
        // max 16, the space at 11 gives "hello world…". With max 12, 11+3 is not below 12, so it
        // falls back to the first 9 characters plus "…".
        if (text != null && text.length() >= maxLength) {
            int lastSpace = text.lastIndexOf(' ', maxLength);
            if (lastSpace >= maxLength / 2 && lastSpace + 3 < maxLength) {
                text = text.substring(0,lastSpace) + "\u2026";
            } else {
                text = text.substring(0,maxLength-3) + "\u2026";
            }
        }
        return text;
    }

    public static byte[] deflate(byte[] data) {
        // Feeds all input and calls finish first, so the loop can drain compressed output in 1 KB
        // pieces until finished is true. end then frees the native zlib state.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        byte[] scratch = new byte[1024];
        while (!deflater.finished()) {
            sink.write(scratch, 0, deflater.deflate(scratch));
        }
        deflater.end();
        return sink.toByteArray();
    }

    public static String capitalize(String s) {
        if (s != null && s.length() > 0) {
            // Upper-cases only the first char using the default locale, leaving the rest
            // unchanged.
            return s.substring(0, 1).toUpperCase() + s.substring(1);
        } else {
            return s; // either null or empty string
        }
    }

    static Pattern URL_PATTERN = Pattern.compile("\\b(([\\w-]+://?|www[.])[^\\s()<>]+(?:\\([\\w\\d]+\\)|([^[:punct:]\\s]|/)))");
    public static Set<String> findUrls(String message, int minLength) {
        // A set, so a link repeated in the message is returned once; matches shorter than
        // minLength are dropped.
        Set<String> urls = new HashSet<String>();
        Matcher matcher = URL_PATTERN.matcher(message);
        while (matcher.find()) {
            if (matcher.group().length() >= minLength) {
                urls.add(matcher.group());
            }
        }
        return urls;
    }

    public static String stripUrls(String message) {
        // Only the matched text is removed; spaces around a link stay, so two spaces can remain
        // where a link was.
        return URL_PATTERN.matcher(message).replaceAll("");
    }

    public static float clampFloat(float value, float lowBound, float highBound) {
        // Reversed bounds are swapped first, so clampFloat(15, 10, 0) clamps to [0, 10] and
        // returns 10.
        if (!(lowBound < highBound)) {
            float tmp = lowBound;
            lowBound = highBound;
            highBound = tmp;
        }
        return Math.max(lowBound, Math.min(value, highBound));
    }

    public static int clampInt(int value, int lowBound, int highBound) {
        // Same swap as clampFloat, so clampInt(-3, 5, 1) uses [1, 5] and returns 1.
        if (lowBound >= highBound) {
            int tmp = lowBound;
            lowBound = highBound;
            highBound = tmp;
        }
        return Math.max(lowBound, Math.min(value, highBound));
    }

    public static String prettyPrintJson(Object json) {
        // Goes through toString, so it accepts a JSONObject or its text. Input that does not parse
        // as an object, such as array text, logs a stack trace and comes back unchanged; otherwise
        // it is re-indented eight spaces per level.
        String asString = json.toString();
        try {
            JSONObject o = new JSONObject(asString);
            asString = o.toString(8);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return asString;
    }
}
