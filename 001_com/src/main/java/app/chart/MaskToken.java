/*
 * Holds one pattern position of a MaskFormatter, which applies its tokens in pattern order. The
 * tokens share an output buffer and a one-element offset array, so each token moves the cursor the
 * next one reads. By default a token accepts any character that passes the formatter's sets;
 * subclasses narrow accepts or override transform.
 */
package app.chart;

import java.text.ParseException;

class MaskToken {
    final MaskFormatter owner;

    MaskToken(MaskFormatter owner) {
        this.owner = owner;
    }

    /**
     * Handles at most one input character, the one at offset[0].
     */
    public void apply(StringBuffer out, String text, int offset[],
                      String valueMask) throws ParseException {
        boolean more = (offset[0] < text.length());
        char c = (more) ? (text.charAt(offset[0])) : 0x00;

        if (isLiteral()) {
            out.append(transform(c));

            // Without overwrite, the literal is inserted and the cursor stays put, so the next
            // token reads the same character. With overwrite, "##-##" on "12-34" consumes the '-'
            // and rejects any other character there.
            if (owner.isOverwrite()) {
                if (more && (c != transform(c))) {
                    throw (new ParseException("Invalid character: " + c,
                            offset[0]));
                }

                ++offset[0];
            }
        } else {
            if (offset[0] >= text.length()) {
                // The placeholder text is read at the cursor position: pattern "####" with text
                // "12" and placeholder "____" gives "12__".
                if ((valueMask != null) && (offset[0] < valueMask.length())) {
                    out.append(valueMask.charAt(offset[0]));
                } else {
                    out.append(owner.getPlaceholderChar());
                }

                ++offset[0];
            } else if (accepts(c)) {
                out.append(transform(c));
                ++offset[0];
            } else {
                throw (new ParseException("Invalid character: " + c,
                        offset[0]));
            }
        }
    }

    public boolean isLiteral() {
        return (false);
    }

    public boolean accepts(char c) {
        boolean pass;

        if (isLiteral()) {
            pass = (transform(c) == c);
        } else {
            // The sets are checked against the transformed character, and a null set skips its
            // check.
            c = transform(c);

            String chars = owner.getValidChars();

            if ((chars != null) && (chars.indexOf(c) == -1)) {
                pass = false;
            } else {
                chars = owner.getInvalidChars();
                pass = ((chars == null) || (chars.indexOf(c) == -1));
            }
        }

        return (pass);
    }

    public char transform(char c) {
        /* Unchanged by default */
        return (c);
    }
}
