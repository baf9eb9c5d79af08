package flipboard.lexer;

import java.io.IOException;
import java.util.regex.Matcher;

/**
 * Cuts a text into tokens by {@link LexerRules}: at each place the longest match of any rule is
 * taken (the rule added first wins a tie).
 */
public class Lexer {
    private final String text;
    private LexerRules rules;
    private int position;
    private int tokenId = -1;
    private String tokenText;

    public Lexer(String text) {
        this.text = text;
    }

    public final void setRules(LexerRules rules) {
        this.rules = rules;
    }

    /**
     * Reads the next token and returns its id, or -1 at the end of the text.
     */
    public final int next() throws IOException {
        if (position >= text.length()) {
            tokenId = -1;
            tokenText = null;
            return -1;
        }
        int bestEnd = -1;
        int bestId = -1;
        // setRules must be given rules on which compile() has run, since patterns is null until
        // then.
        for (int i = 0; i < rules.patterns.length; i++) {
            Matcher matcher = rules.patterns[i].matcher(text);
            matcher.region(position, text.length());
            // lookingAt anchors each rule at position. A match must end past position, so an empty
            // match never wins and every token takes at least one character. The strict > keeps
            // the earlier rule on a tie.
            if (matcher.lookingAt() && matcher.end() > bestEnd && matcher.end() > position) {
                bestEnd = matcher.end();
                bestId = rules.tokenIds[i];
            }
        }
        // No rule matched even one character here. The position stays where it is, so calling next
        // again fails the same way.
        if (bestEnd < 0) {
            throw new IOException("No token rule matches at " + position);
        }
        tokenId = bestId;
        tokenText = text.substring(position, bestEnd);
        position = bestEnd;
        return tokenId;
    }

    public final int getTokenId() {
        return tokenId;
    }

    public final String getTokenText() {
        return tokenText;
    }
}
