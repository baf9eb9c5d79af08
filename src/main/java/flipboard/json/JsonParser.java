/*
 * Turns JSON text into plain values and model objects, and writes them back as text. Reading goes
 * through next(), which hands out a pending value or skips space and commas. It then calls
 * readValue, which picks readMap, readList, readString, readNumber or a literal from the first
 * character. readNumber leaves the character after a number in peeked, and read() returns it
 * first. The typed readers pass each value to convert, which builds models through jsonClass,
 * newInstance, fill and findField, recursing into nested objects and lists. Writing goes through
 * toJson, write and writeFields, with an identity map of the objects being written to stop cycles.
 */
package flipboard.json;

import flipboard.model.AccountData;
import flipboard.model.AdItem;
import flipboard.model.CategoryConfig;
import flipboard.model.CommentaryResult;
import flipboard.model.DebugSection;
import flipboard.model.Feed;
import flipboard.model.FeedItem2;
import flipboard.model.Invite;
import flipboard.model.LoginResult;
import flipboard.model.Magazine;
import flipboard.model.ServiceShareTargetInfo;
import flipboard.model.ServiceSmartphonePromptNoSubInfo;
import flipboard.model.StateResponse;
import flipboard.service.SectionInfo;
import flipboard.service.ServiceSettings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads JSON text into {@link JsonMap}s, lists and plain values, and into the model classes.
 * <p>
 * The text may hold one value or a run of values (separated by white space or commas, as the
 * updateFeed answer is); each read takes the next one, so a stream is read one value at a time.
 * A model is filled field by field: each JSON key sets the field of the same name (public or not,
 * inherited ones too; static and transient fields are left alone), converting numbers, strings,
 * lists and nested objects to the field's type. Unknown keys are ignored. {@link #toJson} writes a
 * value or a model back the same way.
 */
public class JsonParser {
    /**
     * Marks "no value": next() returns it at the end of the text, and pending holds it when
     * nothing is waiting, so a JSON null (read as Java null) can be told apart from the end.
     */
    private static final Object END = new Object();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Reader in;
    /**
     * A value to hand out before any text is read, or END when there is none; only the list
     * constructor sets it, and the first next() clears it.
     */
    private Object pending = END;
    /**
     * One character pushed back by readNumber, or -2 for none; -2 is used because -1 is
     * Reader.read's end of text, which must be pushable too.
     */
    private int peeked = -2;

    public JsonParser(InputStream stream) {
        // The stream is always decoded as UTF-8.
        this.in = new BufferedReader(new InputStreamReader(stream, UTF8));
    }

    public JsonParser(byte[] bytes) {
        this(new ByteArrayInputStream(bytes));
    }

    public JsonParser(String text) {
        // A null text reads as empty, so the first read gives null rather than throwing.
        this.in = new StringReader(text != null ? text : "");
    }

    /**
     * A parser over values that were read already, e.g. a list taken out of a JsonMap.
     */
    public JsonParser(List<?> values) {
        // Nothing is left to read after the list: the first next() returns the list itself from
        // pending, and every later call returns END.
        this.in = new StringReader("");
        this.pending = values;
    }

    // ---- reading the app's files and answers ----

    /**
     * The next value as it is: JsonMap, List, String, Long, Double, Boolean, or null (also at the
     * end of the text).
     */
    public final Object parseObject() throws IOException {
        // END becomes null, so here the end of the text and a JSON null look alike; readItems
        // calls next() itself to tell them apart.
        Object value = next();
        return value == END ? null : value;
    }

    /**
     * The next value if it is an object, otherwise null.
     */
    public final JsonMap parseMap() throws IOException {
        Object value = parseObject();
        // A list, string or number is consumed and lost, giving null.
        return value instanceof JsonMap ? (JsonMap) value : null;
    }

    /**
     * Reads the next value into a new instance of the given model class; null at the end.
     */
    public final <T> T read(Class<T> type) throws IOException {
        Object value = next();
        // A JSON null also gives null, since convert maps null to the default value, which is null
        // for a class.
        return value == END ? null : (T) convert(value, type);
    }

    /**
     * Reads the next value, a JSON array, as a list of the given model class.
     */
    public final <T> List<T> parseList(Class<T> type) throws IOException {
        Object value = next();
        // Both the end of the text and a JSON null give null rather than an empty list.
        if (value == END || value == null) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                list.add((T) convert(element, type));
            }
        } else {
            // A single value that is not an array comes back as a one-element list, e.g. {"a":1}
            // gives a list of one model.
            list.add((T) convert(value, type));
        }
        return list;
    }

    /**
     * Reads every remaining item: a JSON array of items, or a run of item objects.
     */
    public final List<FeedItem2> readItems() throws IOException {
        List<FeedItem2> items = new ArrayList<FeedItem2>();
        Object value;
        // Loops until the text runs out, so arrays of items and single item objects may follow
        // each other in any mix; top-level nulls are skipped.
        while ((value = next()) != END) {
            if (value instanceof List) {
                for (Object element : (List<?>) value) {
                    items.add((FeedItem2) convert(element, FeedItem2.class));
                }
            } else if (value != null) {
                items.add((FeedItem2) convert(value, FeedItem2.class));
            }
        }
        return items;
    }

    /**
     * The section layout templates of section_layouts.json: an array of layouts, or an object
     * holding them under "layouts".
     */
    public final List<DebugSection> readSectionLayouts() throws IOException {
        Object value = next();
        if (value instanceof JsonMap) {
            // An object without "layouts" gives null here and so an empty list below.
            value = ((JsonMap) value).get("layouts");
        }
        List<DebugSection> layouts = new ArrayList<DebugSection>();
        // Anything other than an array at this point, including the end of the text, gives an
        // empty list, never null.
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                layouts.add((DebugSection) convert(element, DebugSection.class));
            }
        }
        return layouts;
    }

    /**
     * The first-launch categories (firstLaunchSections.json).
     */
    public final CategoryConfig readSectionList() throws IOException {
        return read(CategoryConfig.class);
    }

    public final ServiceSmartphonePromptNoSubInfo parseLightBoxes() throws IOException {
        return read(ServiceSmartphonePromptNoSubInfo.class);
    }

    public final LoginResult readLoginResult() throws IOException {
        return read(LoginResult.class);
    }

    public final StateResponse parseStateResponse() throws IOException {
        return read(StateResponse.class);
    }

    public final CommentaryResult parseCommentaryResult() throws IOException {
        return read(CommentaryResult.class);
    }

    public final FeedItem2 parseFeedItem() throws IOException {
        return read(FeedItem2.class);
    }

    public final AdItem parseAdItem() throws IOException {
        return read(AdItem.class);
    }

    public final Feed parseFeed() throws IOException {
        return read(Feed.class);
    }

    public final SectionInfo parseSectionInfo() throws IOException {
        return read(SectionInfo.class);
    }

    public final AccountData parseAccount() throws IOException {
        return read(AccountData.class);
    }

    public final ServiceSettings parseSettings() throws IOException {
        return read(ServiceSettings.class);
    }

    public final ServiceShareTargetInfo parseShareTargetInfo() throws IOException {
        return read(ServiceShareTargetInfo.class);
    }

    public final Magazine readMagazine() throws IOException {
        return read(Magazine.class);
    }

    public final Invite readInvite() throws IOException {
        return read(Invite.class);
    }

    public final void close() {
        try {
            // Closing the BufferedReader also closes the InputStream it wraps; an error on close
            // is dropped.
            in.close();
        } catch (IOException e) {
            // nothing to do
        }
    }

    // ---- the reader ----

    private Object next() throws IOException {
        // A value waiting in pending is returned before any text is read, and only once.
        if (pending != END) {
            Object value = pending;
            pending = END;
            return value;
        }
        // Commas are skipped here as well as white space, so "{...},{...}" or "1 2" yields one
        // value per call.
        int c = skipSpace(true);
        // -1 from the reader means the text is used up; END is returned, not null, so that a
        // literal null stays distinguishable.
        if (c < 0) {
            return END;
        }
        return readValue(c);
    }

    private int read() throws IOException {
        // A character left by readNumber is returned before reading on; without this the ',' or
        // '}' that ended a number would be lost.
        if (peeked != -2) {
            int c = peeked;
            peeked = -2;
            return c;
        }
        return in.read();
    }

    /**
     * Skips white space (and, between top-level values, commas); returns the next character.
     */
    private int skipSpace(boolean commas) throws IOException {
        int c = read();
        // U+FEFF is the byte order mark that may start a UTF-8 file. Commas are skipped only
        // between top-level values; inside objects and lists they are separators that readMap and
        // readList check.
        while (c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\uFEFF' || (commas && c == ',')) {
            c = read();
        }
        return c;
    }

    private Object readValue(int c) throws IOException {
        // The first character picks the kind of value; the literals true, false and null need
        // their remaining letters to follow exactly, e.g. "tru}" throws.
        switch (c) {
            case '{':
                return readMap();
            case '[':
                return readList();
            case '"':
                return readString();
            case 't':
                expect("rue");
                return Boolean.TRUE;
            case 'f':
                expect("alse");
                return Boolean.FALSE;
            case 'n':
                expect("ull");
                return null;
            default:
                // Only '-' or a digit may start a number; a leading '+' or '.' falls through to
                // the error below.
                if (c == '-' || (c >= '0' && c <= '9')) {
                    return readNumber(c);
                }
                // c is -1 when the text ends where a value is needed, e.g. "[1," at the end of the
                // text.
                throw new IOException("Unexpected character in JSON: " + (c < 0 ? "end of text" : "'" + (char) c + "'"));
        }
    }

    private JsonMap readMap() throws IOException {
        JsonMap map = new JsonMap();
        // The '{' is already consumed, so "{}" and "{ }" both return an empty map here.
        int c = skipSpace(false);
        if (c == '}') {
            return map;
        }
        while (true) {
            // Also catches a trailing comma: in {"a":1,} the character after the comma is '}', not
            // the quote of a key.
            if (c != '"') {
                throw new IOException("Expected a key in JSON object");
            }
            String key = readString();
            if (skipSpace(false) != ':') {
                throw new IOException("Expected ':' in JSON object");
            }
            // readValue gets the first character of the value, already read by skipSpace. A
            // repeated key replaces the earlier value but keeps its first position in the map.
            map.put(key, readValue(skipSpace(false)));
            c = skipSpace(false);
            if (c == '}') {
                return map;
            } else if (c != ',') {
                throw new IOException("Expected ',' or '}' in JSON object");
            }
            // Reads the first character of the next key for the check at the top of the loop.
            c = skipSpace(false);
        }
    }

    private List<Object> readList() throws IOException {
        List<Object> list = new ArrayList<Object>();
        int c = skipSpace(false);
        // Otherwise c already holds the first character of the first element.
        if (c == ']') {
            return list;
        }
        while (true) {
            // A trailing comma as in [1,] reaches readValue with ']' and throws there.
            list.add(readValue(c));
            c = skipSpace(false);
            if (c == ']') {
                return list;
            } else if (c != ',') {
                throw new IOException("Expected ',' or ']' in JSON array");
            }
            c = skipSpace(false);
        }
    }

    private String readString() throws IOException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            int c = read();
            // The text ending inside a string, even right after a backslash, throws.
            if (c < 0) {
                throw new IOException("Unterminated JSON string");
            } else if (c == '"') {
                return sb.toString();
            } else if (c == '\\') {
                c = read();
                switch (c) {
                    case 'n':
                        sb.append('\n');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 'b':
                        sb.append('\b');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'u':
                        char[] hex = new char[4];
                        for (int i = 0; i < 4; i++) {
                            int h = read();
                            if (h < 0) {
                                throw new IOException("Unterminated JSON string");
                            }
                            hex[i] = (char) h;
                        }
                        try {
                            sb.append((char) Integer.parseInt(new String(hex), 16));
                        } catch (NumberFormatException e) {
                            throw new IOException("Bad escape in JSON string");
                        }
                        break;
                    default:
                        // read() gives -1 when the text ends right after the backslash.
                        if (c < 0) {
                            throw new IOException("Unterminated JSON string");
                        }
                        // \" \\ \/ and anything else stand for themselves
                        sb.append((char) c);
                        break;
                }
            } else {
                sb.append((char) c);
            }
        }
    }

    private Object readNumber(int c) throws IOException {
        StringBuilder sb = new StringBuilder();
        boolean integral = true;
        // Takes every character that can appear in a number without checking their order;
        // Long.valueOf or Double.valueOf judges the result, so "1-2" or a lone "-" ends as an
        // IOException.
        while (c == '-' || c == '+' || c == '.' || c == 'e' || c == 'E' || (c >= '0' && c <= '9')) {
            // A '.' or an exponent makes the number a Double even when it is whole, e.g. "1e3"
            // gives 1000.0.
            if (c == '.' || c == 'e' || c == 'E') {
                integral = false;
            }
            sb.append((char) c);
            c = read();
        }
        // The character that ended the number belongs to what follows (',' ']' '}' or space); the
        // reader cannot unread it, so it is kept for read().
        peeked = c;
        String text = sb.toString();
        try {
            if (integral) {
                try {
                    return Long.valueOf(text);
                } catch (NumberFormatException e) {
                    // too large for a long
                }
            }
            // Reached for fractions and for integers outside the long range, e.g.
            // "99999999999999999999" gives Double 1.0E20.
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            throw new IOException("Bad number in JSON: " + text);
        }
    }

    private void expect(String rest) throws IOException {
        for (int i = 0; i < rest.length(); i++) {
            // Each following character must match; at the end of the text read() gives -1, which
            // never matches, so a cut-off literal throws too.
            if (read() != rest.charAt(i)) {
                throw new IOException("Bad literal in JSON");
            }
        }
    }

    // ---- filling models ----

    /**
     * Converts a value read from JSON to the given type: numbers, booleans and strings to each
     * other, lists to lists and arrays of their element type, objects to JsonMap or to a model.
     * A value that does not fit gives null (or 0/false for primitives).
     */
    public static Object convert(Object value, Type type) {
        // rawClass turns List<String> into List, and anything it cannot resolve into Object, for
        // which the value is returned unchanged.
        Class<?> raw = rawClass(type);
        if (value == null) {
            // A JSON null gives 0 or false for a primitive type and null for any class.
            return defaultValue(raw);
        }
        if (raw == Object.class) {
            return value;
        }
        if (raw == String.class) {
            // Objects and arrays are written back as JSON text so a string field can hold them;
            // numbers and booleans become their text, e.g. Long 42 becomes "42".
            return value instanceof String ? value : value instanceof Map || value instanceof List ? toJson(value) : String.valueOf(value);
        }
        if (raw == int.class || raw == Integer.class) {
            // Numbers narrow the Java way and numeric strings are parsed: "12.7" becomes Double
            // 12.7 and then int 12; a string that is not a number gives 0 for int and null for
            // Integer.
            Number n = asNumber(value);
            return n != null ? Integer.valueOf(n.intValue()) : defaultValue(raw);
        }
        if (raw == long.class || raw == Long.class) {
            Number n = asNumber(value);
            return n != null ? Long.valueOf(n.longValue()) : defaultValue(raw);
        }
        if (raw == float.class || raw == Float.class) {
            Number n = asNumber(value);
            return n != null ? Float.valueOf(n.floatValue()) : defaultValue(raw);
        }
        if (raw == double.class || raw == Double.class) {
            Number n = asNumber(value);
            return n != null ? Double.valueOf(n.doubleValue()) : defaultValue(raw);
        }
        if (raw == short.class || raw == Short.class) {
            Number n = asNumber(value);
            return n != null ? Short.valueOf(n.shortValue()) : defaultValue(raw);
        }
        // Strings give true only for "true" in any case, so "yes" or "1" gives false; numbers are
        // true when non-zero.
        if (raw == boolean.class || raw == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            } else if (value instanceof String) {
                return Boolean.valueOf("true".equalsIgnoreCase((String) value));
            } else if (value instanceof Number) {
                return Boolean.valueOf(((Number) value).doubleValue() != 0);
            }
            return defaultValue(raw);
        }
        // Enum constants match by name ignoring case, e.g. "red" gives RED; no match gives null.
        if (raw.isEnum()) {
            String name = String.valueOf(value);
            for (Object constant : raw.getEnumConstants()) {
                if (((Enum<?>) constant).name().equalsIgnoreCase(name)) {
                    return constant;
                }
            }
            return null;
        }
        // A primitive component type goes through convert too, so a null element becomes 0 before
        // Array.set stores it.
        if (raw.isArray()) {
            if (!(value instanceof List)) {
                return null;
            }
            List<?> list = (List<?>) value;
            Class<?> component = raw.getComponentType();
            Object array = Array.newInstance(component, list.size());
            for (int i = 0; i < list.size(); i++) {
                Array.set(array, i, convert(list.get(i), component));
            }
            return array;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            if (!(value instanceof List)) {
                return null;
            }
            // The element type comes from the declared type argument; a raw collection type gets
            // Object, so its elements stay as read.
            Type elementType = typeArgument(type, 0);
            // Any Set type gets a LinkedHashSet and every other collection an ArrayList, both
            // keeping the JSON order.
            Collection<Object> collection = Set.class.isAssignableFrom(raw) ? new LinkedHashSet<Object>() : new ArrayList<Object>();
            for (Object element : (List<?>) value) {
                collection.add(convert(element, elementType));
            }
            return collection;
        }
        // JsonMap targets are left out here so that a JsonMap value is handed over below as the
        // same object rather than copied. Keys become strings and values convert to the second
        // type argument.
        if (Map.class.isAssignableFrom(raw) && !JsonMap.class.isAssignableFrom(raw) && value instanceof Map) {
            Type valueType = typeArgument(type, 1);
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), convert(entry.getValue(), valueType));
            }
            return map;
        }
        if (raw.isInstance(value)) {
            // JsonMap fields, or a value that is already of the wanted type
            return value;
        }
        // Only a JsonMap can become a model, and only for a concrete class that is not a map;
        // jsonClass may pick a subclass, then fill sets its fields, recursing through convert for
        // nested objects.
        if (value instanceof JsonMap && !raw.isInterface() && !Modifier.isAbstract(raw.getModifiers()) && !Map.class.isAssignableFrom(raw)) {
            return fill(newInstance(jsonClass(raw, (JsonMap) value)), (JsonMap) value);
        }
        // Anything else, such as a string for a model field or a number for a list, gives null.
        return null;
    }

    /**
     * A model class may choose which of its subclasses an object is made as, through a static
     * method jsonClass(JsonMap) returning the class.
     */
    private static Class<?> jsonClass(Class<?> type, JsonMap json) {
        try {
            // getMethod finds only public methods, inherited ones included, so a subclass type
            // gets its superclass's choice.
            Method method = type.getMethod("jsonClass", JsonMap.class);
            if (Modifier.isStatic(method.getModifiers())) {
                Object chosen = method.invoke(null, json);
                // A choice that is not a subtype of the wanted type is ignored and the type itself
                // is used.
                if (chosen instanceof Class && type.isAssignableFrom((Class<?>) chosen)) {
                    return (Class<?>) chosen;
                }
            }
        } catch (NoSuchMethodException e) {
            // no choice to make
        } catch (Exception e) {
            // Any failure thrown by jsonClass itself, or by the reflective call, is raised
            // unchecked.
            throw new IllegalStateException(e);
        }
        return type;
    }

    /**
     * Sets the fields of a model from the entries of a JSON object.
     */
    public static <T> T fill(T target, JsonMap json) {
        // Keys with no settable field are skipped, since findField gives null for them.
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            Field field = findField(target.getClass(), entry.getKey());
            if (field != null) {
                try {
                    Object value = convert(entry.getValue(), field.getGenericType());
                    // A null is never set into a primitive field, where Field.set would throw;
                    // this matters for primitive types convert has no branch for, such as byte or
                    // char, which keep their value. A JSON null for an int field still sets 0.
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(target, value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return target;
    }

    private static Field findField(Class<?> type, String name) {
        // Walks from the class up to, but not including, Object, so the nearest declaration of the
        // name wins.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                int modifiers = field.getModifiers();
                // Static, transient and final fields are not set; a match of that kind ends the
                // search rather than looking further up.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || Modifier.isFinal(modifiers)) {
                    return null;
                }
                // Lets private and protected fields be set as well.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> type) {
        try {
            // The class needs a constructor without parameters, of any access; otherwise reading
            // fails with IllegalStateException.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    private static Number asNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        } else if (value instanceof Boolean) {
            // true counts as 1 and false as 0.
            return ((Boolean) value) ? 1 : 0;
        } else if (value instanceof String) {
            try {
                // Strings are trimmed and parsed as double, e.g. " 42 " gives 42.0; unparsable
                // text gives null, which convert turns into the default.
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static Object defaultValue(Class<?> type) {
        if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == boolean.class) {
            return false;
        }
        // Boxed types, like every other class, default to null.
        return null;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof WildcardType) {
            // A wildcard such as ? extends Feed resolves to its first upper bound.
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        // Type variables and generic array types resolve to Object, so their values are kept as
        // read.
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        // An index beyond the arguments, or a type without any, gives Object.
        return Object.class;
    }

    // ---- writing ----

    /**
     * Writes a value as JSON text: maps, collections, arrays, strings, numbers, booleans and
     * enums as they are; any other object as an object of its fields (null, static and transient
     * fields left out). An object met again inside itself is written as null.
     */
    public static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        // The identity map holds the objects currently being written, the chain from the top value
        // down to the current one.
        write(sb, value, new IdentityHashMap<Object, Boolean>());
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value, IdentityHashMap<Object, Boolean> open) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String || value instanceof Character) {
            quote(sb, value.toString());
        } else if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // JSON has no NaN or infinity, so they are written as null.
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                sb.append("null");
            } else if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                sb.append((long) d);
            } else {
                sb.append(value);
            }
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Enum) {
            // Enums are written with name(), the text convert matches when reading, not with
            // toString().
            quote(sb, ((Enum<?>) value).name());
        } else if (open.containsKey(value)) {
            sb.append("null");
        } else {
            open.put(value, Boolean.TRUE);
            if (value instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    quote(sb, String.valueOf(entry.getKey()));
                    sb.append(':');
                    write(sb, entry.getValue(), open);
                }
                sb.append('}');
            } else if (value instanceof Collection || value.getClass().isArray()) {
                sb.append('[');
                if (value instanceof Collection) {
                    boolean first = true;
                    for (Object element : (Collection<?>) value) {
                        if (!first) {
                            sb.append(',');
                        }
                        first = false;
                        write(sb, element, open);
                    }
                } else {
                    for (int i = 0; i < Array.getLength(value); i++) {
                        if (i > 0) {
                            sb.append(',');
                        }
                        write(sb, Array.get(value, i), open);
                    }
                }
                sb.append(']');
            } else {
                writeFields(sb, value, open);
            }
            // Removing the object once it is written means only ancestors count as a cycle; the
            // same object appearing twice side by side is written twice.
            open.remove(value);
        }
    }

    private static void writeFields(StringBuilder sb, Object value, IdentityHashMap<Object, Boolean> open) {
        sb.append('{');
        boolean first = true;
        // Names already written are skipped, so a superclass field hidden by a subclass field of
        // the same name is left out in favor of the subclass's value.
        Set<String> written = new HashSet<String>();
        // Goes from the class up to, but not including, Object, in the same order findField
        // searches.
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final fields are written here, though fill never sets them when the text is read
                // back.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic() || !written.add(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object fieldValue = field.get(value);
                    // Null fields are left out entirely rather than written as null.
                    if (fieldValue == null) {
                        continue;
                    }
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    quote(sb, field.getName());
                    sb.append(':');
                    write(sb, fieldValue, open);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        sb.append('}');
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        sb.append('"');
    }
}
