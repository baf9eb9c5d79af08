package flipboard.lexer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The token rules of a {@link Lexer}: regular expressions, each with the id of the token it makes.
 * A brace that does not form a repeat count ("{2}", "{1,3}") stands for itself, so placeholders
 * such as "{title}" can be written as they are. Call {@link #compile()} after the last add.
 */
public class LexerRules {
    private final List<String> expressions = new ArrayList<String>();
    private final List<Integer> ids = new ArrayList<Integer>();
    Pattern[] patterns;
    int[] tokenIds;

    public final void add(String expression, int tokenId) {
        expressions.add(expression);
        ids.add(tokenId);
    }

    public final void compile() {
        patterns = new Pattern[expressions.size()];
        tokenIds = new int[expressions.size()];
        for (int i = 0; i < patterns.length; i++) {
            // Each compile() builds the patterns from the current adds only. Rules added later are
            // ignored until compile() runs again.
            patterns[i] = Pattern.compile(escapeBraces(expressions.get(i)));
            tokenIds[i] = ids.get(i);
        }
    }

    private static String escapeBraces(String expression) {
        StringBuilder sb = new StringBuilder(expression.length() + 8);
        boolean inClass = false;
        for (int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            // An escaped character is copied together with its backslash, so "\{" stays literal
            // and "\]" does not end a class. A lone trailing backslash falls through to the plain
            // copy.
            if (c == '\\' && i + 1 < expression.length()) {
                sb.append(c).append(expression.charAt(++i));
            } else if (inClass) {
                if (c == ']') {
                    inClass = false;
                }
                sb.append(c);
            } else if (c == '[') {
                inClass = true;
                sb.append(c);
            } else if (c == '{') {
                int end = expression.indexOf('}', i);
                // Only digits, optionally with a comma and more digits, count as a repeat. For
                // example "a{2}{x}" becomes "a{2}\{x\}". "{}", "{,3}" and a '{' with no closing
                // brace are escaped.
                if (end > i + 1 && expression.substring(i + 1, end).matches("\\d+(,\\d*)?")) {
                    sb.append(expression, i, end + 1);
                    i = end;
                } else {
                    sb.append("\\{");
                }
            } else if (c == '}') {
                sb.append("\\}");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
