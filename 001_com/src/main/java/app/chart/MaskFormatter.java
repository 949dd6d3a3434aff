package app.chart;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * <b>MaskFormatter</b> formats values using a mask pattern and verifies that
 * the text matches it. The pattern is made up of the following elements:
 *
 * <table>
 * <thead>
 * <tr><th>Character</th><th>Description</th></tr>
 * </thead>
 * <tbody>
 * <tr><td>#</td><td>Any digit</td></tr>
 * <tr><td>U</td><td>Any letter, converted to uppercase</td></tr>
 * <tr><td>L</td><td>Any letter, converted to lowercase</td></tr>
 * <tr><td>A</td><td>Any letter or digit</td></tr>
 * <tr><td>?</td><td>Any letter</td></tr>
 * <tr><td>*</td><td>Any character</td></tr>
 * <tr><td>'</td><td>The following character is taken literally</td></tr>
 * </tbody>
 * </table>
 *
 * Any other character is a literal.
 */
public class MaskFormatter {
    /**
     * Shared by every formatter without tokens, so an empty or null pattern allocates nothing.
     */
    private static final MaskToken[] EMPTY_TOKENS = new MaskToken[0];

    /**
     * Defines the set of characters that are valid for the field.
     */
    private String
            validChars;

    /**
     * Defines the set of characters that are not valid for the field.
     */
    private String
            invalidChars;

    /**
     * Character that will be inserted into the field as place holder.
     */
    private char placeholderChar = ' ';

    /**
     * Text that will be inserted into the field when it is formatted as a string.
     */
    private String
            placeholder;

    /**
     * Pattern used to format the field.
     */
    private String
            pattern;

    /**
     * Should overwrite values.
     */
    private boolean
            overwrite = true;

    /**
     * Tokens parsed from the pattern.
     */
    private transient MaskToken[] tokens = EMPTY_TOKENS;

    /**
     * With no pattern there are no tokens, and format always returns an empty string.
     */
    public MaskFormatter() {
    }

    public MaskFormatter(String mask) {
        this();
        setPattern(mask);
    }

    /**
     * Tokens run in pattern order and share the single offset cell, each advancing it as it
     * consumes text.
     */
    private void applyTokens(StringBuffer buffer, String text, int[] offset, String valueMask, MaskToken[] tokens)
            throws ParseException {
        for (MaskToken tok : tokens) {
            tok.apply(buffer, text, offset, valueMask);
        }
    }

    /**
     * Besides the characters in the class table, 'H' also maps to its own token.
     */
    private void parseTokens() {
        String format = getPattern();
        ArrayList<MaskToken> tokens = new ArrayList<>();

        if (format != null) {
            int max = format.length();
            for (int i = 0; i < max; i++) {
                char c = format.charAt(i);

                switch (c) {
                    case '#':
                        tokens.add(new DigitToken(this));
                        break;

                    case '?':
                        tokens.add(new LetterToken(this));
                        break;

                    case '*':
                        tokens.add(new MaskToken(this));
                        break;

                    case 'U':
                        tokens.add(new UppercaseToken(this));
                        break;

                    case 'L':
                        tokens.add(new LowercaseToken(this));
                        break;

                    case 'A':
                        tokens.add(new LetterOrDigitToken(this));
                        break;

                    case 'H':
                        tokens.add(new HexDigitToken(this));
                        break;
                    // A quote at the very end of the pattern has nothing to escape and is dropped.
                    case '\'':
                        if ((i + 1) < max) {
                            c = format.charAt(++i);
                            tokens.add(new LiteralToken(this, c));
                        }
                        break;

                    default:
                        tokens.add(new LiteralToken(this, c));
                        break;
                }
            }
        }

        if (tokens.size() == 0) {
            this.tokens = EMPTY_TOKENS;
        } else {
            this.tokens = new MaskToken[tokens.size()];
            tokens.toArray(this.tokens);
        }
    }

    public String getPattern() {
        return (pattern);
    }

    /**
     * A null value formats as empty text, so every non-literal token is filled from the
     * placeholder text or the placeholder character.
     */
    public String format(Object obj) throws ParseException {
        if (obj == null) {
            obj = "";
        }

        StringBuffer out = new StringBuffer();
        String placeHolder = getPlaceholder();

        applyTokens(out, obj.toString(), new int[]{0}, placeHolder, tokens);
        return (out.toString());
    }

    /**
     * Sets the pattern used to format values and parses it into tokens.
     * A null pattern yields no tokens.
     */
    public void setPattern(String pattern) {
        // The field must be set before parseTokens, which reads the pattern back through
        // getPattern.
        this.pattern = pattern;
        parseTokens();
    }

    /**
     * Specifies whether the mask should overwrite text when inserting or should it
     * insert characters, resulting in longer string.
     */
    public void setOverwrite(boolean overwriteEnabled) {
        // When enabled, literal tokens consume the matching input character; when disabled, they
        // are inserted without consuming input.
        this.overwrite = overwriteEnabled;
    }

    public String getValidChars() {
        return (validChars);
    }

    public String getInvalidChars() {
        return (invalidChars);
    }

    public String getPlaceholder() {
        return (placeholder);
    }

    public char getPlaceholderChar() {
        return (placeholderChar);
    }

    public boolean isOverwrite() {
        return (overwrite);
    }
}
