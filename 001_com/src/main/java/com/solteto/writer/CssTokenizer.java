package com.solteto.writer;

import app.chart.ListUtils;
import app.chart.MatchList;
import app.chart.RegexMatch;
import app.chart.RegexPattern;

import java.util.ArrayList;

/**
 * Utility class to split a CSS style sheet into tokens.
 *
 * <p>The registered matchers are tried in order against the remaining input;
 * the first one that matches supplies the next token.  Input that no matcher
 * accepts becomes a one-character token of kind 36, and the end of the input
 * a token of kind 37.
 */
class CssTokenizer {
    /**
     * Create a single {@code Token} object.
     */
    private Token nextToken() {
        Token result = null;

        if (input.length() == 0) {
            // end of the input
            result = new DefaultProperty();
        } else {
            // The first matcher that matches wins, so registration order sets precedence.
            for (int i = 0; i < matchers.size() && result == null; ++i) {
                final TokenMatcher tokenfactory = (TokenMatcher)matchers.get(i);

                result = tokenfactory.match(input);
            }

            if (result == null) {
                // When nothing matches, one character is taken, so the input always shrinks and
                // the loop ends.
                result = new Token(input.substring(0, 1), 36);
            }

            // The position is taken before advancing, so it marks where the token starts.
            result.setStyle(currentPosition());
            advance(result.getValue());
            // Each matched value must be a non-empty prefix of the input. An empty one would leave
            // the input unchanged, and tokenize would never end.
            input = input.substring(result.getValue().length());
        }

        return result;
    }

    /**
     * Returns the current position of the tokenizer within the input.
     */
    private TokenPosition currentPosition() {
        return new TokenPosition(line, column);
    }

    /**
     * Advances the current position by the text of the given token.
     */
    private void advance(String literal) {
        final MatchList list = newlinePattern.findAll(literal);

        if (list.size() == 0) {
            column += literal.length();
        } else {
            line += list.size();

            final RegexMatch lastline = list.get(list.size() - 1);

            // For example, "a\nbc" adds one line, and the column becomes 4 − (1 + 1) + 1 = 3, just
            // past "bc".
            column = literal.length() - (lastline.start() + lastline.length()) + 1;
        }
    }

    /**
     * Regular expression matcher for CR LF or solo, either CR or LF.
     */
    private RegexPattern newlinePattern = new RegexPattern("\\r\\n|\\r|\\n", 0);

    /**
     * Add a token factory to the set used to split the input.
     */
    private static void registerMatcher(TokenMatcher matcher) {
        ListUtils.add(matchers, matcher);
    }

    /**
     * Input text that has not been tokenized yet.
     */
    private String input;
    
    /**
     * Tokenizes a complete style text.
     *
     * @return an {@code ArrayList} containing {@link Token}s, ending with the
     *         end-of-input token
     */
    ArrayList tokenize(String input) {
        // Comment matches are replaced before scanning, so line and column count the replaced
        // text.
        this.input = CssTokenizer.normalizeNewlines(input);
        line = 1;
        column = 1;

        final ArrayList tokenlist = new ArrayList();

        // The loop ends only on the end-of-input token, which is also kept as the last list entry.
        for (/**/; /**/; /**/) {
            final Token current = nextToken();

            ListUtils.add(tokenlist, current);

            if (current.getKind() == 37) {
                break;
            }
        }

        return tokenlist;
    }

    /**
     * Replaces each match of the comment pattern with a single space.
     *
     * @param input  the CSS content
     * @return the CSS content with the matches replaced
     */
    private static String normalizeNewlines(String input) {
        return RegexPattern.replaceAll(input, CssPatterns.COMMENT,
                                 CssPatterns.NON_NEWLINE, " ");
    }

    /**
     * Line of the current position; line numbers begin at 1.
     */
    private int line;

    /**
     * Column of the current position; column numbers begin at 1.
     */
    private int column;

    /**
     * List of matchers that may identify individual CSS tokens in the input.
     */
    private static ArrayList matchers;

    static {
        // The matcher list is static and shared by all tokenizer instances.
        matchers   = new ArrayList();

        // The order of registration decides which matcher wins.
        registerMatcher(new LiteralTokenMatcher(18, CssPatterns.WHITESPACE));
        registerMatcher(new LiteralTokenMatcher(17, "," ));
        registerMatcher(new LiteralTokenMatcher(22, CssPatterns.IMPORTANT));
        registerMatcher(new LeadingCharStripFactory());
        registerMatcher(new TrailingSlashFactory());
        registerMatcher(new ClassRule());
        registerMatcher(new PercentParser());
        registerMatcher(new NumericFactory());
        registerMatcher(new StringTokenRule());
        registerMatcher(new DecimalParser());
        registerMatcher(new LiteralTokenMatcher(28, CssPatterns.PLUS));
        registerMatcher(new LiteralTokenMatcher(26, CssPatterns.CHILD_COMBINATOR));
        // "~=" is registered before the lone tilde so that it is not split in two.
        registerMatcher(new LiteralTokenMatcher(34, "~="));
        registerMatcher(new LiteralTokenMatcher(27, CssPatterns.TILDE));
        registerMatcher(new PseudoElementMatcher());
        registerMatcher(new LiteralTokenMatcher(24, CssPatterns.NOT_PREFIX));
        registerMatcher(new LiteralTokenMatcher(15, ":"));
        registerMatcher(new TrailingCharStripFactory());
        registerMatcher(new ClassSelectorParser());
        registerMatcher(new ZeroValueFactory());
        // "|=" must precede "|", and the three operators below must precede "=", for the same
        // reason.
        registerMatcher(new LiteralTokenMatcher(35, "\\|="));
        registerMatcher(new LiteralTokenMatcher(25, "\\|"));
        registerMatcher(new LiteralTokenMatcher(29, "\\-"));
        registerMatcher(new LiteralTokenMatcher(31, "\\^="));
        registerMatcher(new LiteralTokenMatcher(32, "\\$="));
        registerMatcher(new LiteralTokenMatcher(33, "\\*="));
        registerMatcher(new LiteralTokenMatcher(30, "="));
        registerMatcher(new LiteralTokenMatcher(9, "\\)"));
        registerMatcher(new LiteralTokenMatcher(10, "\\{"));
        registerMatcher(new LiteralTokenMatcher(11, "\\}"));
        registerMatcher(new LiteralTokenMatcher(12, "\\["));
        registerMatcher(new LiteralTokenMatcher(13, "\\]"));
        registerMatcher(new LiteralTokenMatcher(19, CssPatterns.DOT));
        registerMatcher(new LiteralTokenMatcher(16, ";"));
        registerMatcher(new LiteralTokenMatcher(20, CssPatterns.STAR));
        registerMatcher(new LiteralTokenMatcher(21, "/"));
    }
}
